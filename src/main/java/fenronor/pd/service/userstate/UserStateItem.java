/*
 * Pairs a StateModel with a UserStateStatus and derives a category and a text form from the
 * model's concrete type. Equality and hashing combine both fields, with the status compared by
 * reference. Serialization writes the model and then the status, and reads them back in the same
 * order. Message text comes from a private routine that mixes two key arrays per character.
 */
package fenronor.pd.service.userstate;

import fenronor.mobility.internal.CharBlockMixer;
import fenronor.pd.service.api.userstate.UserStateCategory;
import fenronor.pd.service.api.userstate.UserStateStatus;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

public class UserStateItem implements Serializable {

	/**
	 * Applied by XOR to every decoded char, and it is static and not final, so changing it alters
	 * all decoded text.
	 */
	private static char xorKey = '\u740e';
	private static final long serialVersionUID = 1L;
	private void writeObject(ObjectOutputStream out) throws IOException{out.writeObject(stateModel); out.writeObject(status);}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{stateModel = (StateModel)in.readObject(); status = (UserStateStatus)in.readObject();}

	/* *************************************
	 * Fields
	 ****************************************/
	/**
	 * User state. See {@link StateModel} for more details
	 */
	public StateModel stateModel;

	/**
	 * User state status. See {@link UserStateStatus} for more details
	 */
	public UserStateStatus status;

	/* *************************************
		 * Constructor
		 ****************************************/

	/**
	 * Constructor
	 * @param stateModel user state
	 * @param status user state status
	 */
	public UserStateItem(@NonNull StateModel stateModel, UserStateStatus status) {
		this.stateModel = stateModel;
		this.status = status;
	}

	/* *************************************
	 * Getters
	 ****************************************/

	/**
	 * @return category for user state
	 */
	public final UserStateCategory getCategory() {
		// Only these two model types are recognized, and any other StateModel subclass makes this
		// throw IllegalStateException.
		if (stateModel instanceof ActivityStateModel) {
			return UserStateCategory.Activity;
		}
		if (stateModel instanceof LocationStateModel) {
			return UserStateCategory.Location;
		}
		throw new IllegalStateException(decode('\0', "", "", "", 0).intern());
	}

	/* *************************************
	 * Methods
	 ****************************************/

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		UserStateItem usd = (UserStateItem) o;
		// Relies on the other item's model being non-null, as the constructor's annotation
		// requires.
		return usd.stateModel.equals(stateModel) && usd.status == status;
	}

	@Override
	public int hashCode() {
		// Uses stateModel.hashCode, which for ActivityStateModel is the activity type's hash, so
		// it stays consistent with equals.
		return Objects.hash(stateModel, status);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String userState = "";

		if (stateModel instanceof ActivityStateModel) {
			userState = ((ActivityStateModel) stateModel).activityType.name();
		} else if (stateModel instanceof LocationStateModel) {
			userState = ((LocationStateModel) stateModel).locationType.name();
		} else {
			throw new IllegalStateException(decode('\0', "", "", "", 0).intern());
		}
		// Interleaves three decoded fragments with the state name and the status name, so status
		// must be non-null here.
		sb.append(decode('\u0fe7', "", "", "", -1212557582).intern()).append(userState)
				.append(decode('\u1f21', "", "", "", -480549161).intern()).append(status.name())
				.append(decode('\u3156', "", "", "", -546971254).intern());
		return sb.toString();
	}

	// Decodes an obfuscated string using a mixed four-char key
	private static String decode(char key, String keyText, String mixText, String data, int shift) {
		// Each output char is the data char XORed with key0 slot (i+3)%4 and with xorKey.
		// CharBlockMixer.mix gets both key arrays and the index before each char. keyText needs at
		// least one char and mixText at least three.
		char[] dataChars = data.toCharArray();
		char[] mixChars = mixText.toCharArray();
		char[] key0 = keyText.toCharArray().clone();
		char[] key1 = mixChars.clone();
		key0[0] ^= key;
		key1[2] += (char) shift;
		int length = dataChars.length;
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			CharBlockMixer.mix(key0, key1, i);
			result[i] = (char) (dataChars[i] ^ key0[(i + 3) % 4] ^ xorKey);
		}
		return new String(result);
	}

}
