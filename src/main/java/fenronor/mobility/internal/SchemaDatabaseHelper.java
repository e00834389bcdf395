package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SchemaDatabaseHelper extends SQLiteOpenHelper {
	private static long decodeKey = -6586536117816880460L;
	private ArrayList schemas;
	private final MobilityService context;

	public SchemaDatabaseHelper(MobilityService theContext, ArrayList queriesSQL) {
		super(theContext, decode("").intern(), null, 1);
		schemas = queriesSQL;
		context = theContext;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Iterator iterator = schemas.iterator();
		for (; iterator.hasNext();) {
			Describable describeSchema = (Describable) iterator.next();
			db.execSQL(describeSchema.getDescription());
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Iterator iterator = schemas.iterator();
		for (; iterator.hasNext();) {
			Describable dropSchema = (Describable) iterator.next();
			db.execSQL(dropSchema.getName());
		}
	}

	@Override
	public final SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase result = null;
		try {
			result = super.getReadableDatabase();
		} catch (SQLException ex) {
			if (null != result) {
				result.close();
				result = null;
			}
			File localFile = this.context.getDatabasePath(decode("").intern());
			localFile.delete();
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e,
					decode("").intern(), ex.getMessage());
		}
		return result;
	}

	@Override
	public final SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase result = null;
		try {
			result = super.getWritableDatabase();
		} catch (SQLException ex) {

			if (null != result) {
				result.close();
				result = null;
			}
			File localFile = this.context.getDatabasePath(decode("").intern());
			localFile.delete();
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e,
					decode("").intern(), ex.getMessage());
		}
		return result;
	}

    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        char[] chars = BitPermutation.permute(SchemaDatabaseHelper.decodeKey, charArray);
        for (int i = 4; i < chars.length; ++i) {
            chars[i] = (char)(chars[i] ^ chars[i % 4] ^ (i - 4) * SchemaDatabaseHelper.decodeKey);
        }
        return new String(chars, 4, chars.length - 4);
    }
}
