/*
 * A serializable holder for one day's recorded hours and sample count; its writeObject and
 * readObject write and read the two values in the same order.
 */
package fenronor.pd.service.userprofile.attributes;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Day implements Serializable {
	private static final long serialVersionUID = 1L;
	double hours = 0;
	int sampleCount = 0;
	
	
	private void writeObject( final ObjectOutputStream oos ) throws IOException {
		oos.writeDouble( hours );

		oos.writeInt( sampleCount );
	}

	private void readObject( final ObjectInputStream ois ) throws IOException, ClassNotFoundException {
		hours = ois.readDouble();

		sampleCount = ois.readInt();
	}
}
