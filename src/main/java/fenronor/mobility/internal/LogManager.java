/*
 * Keeps one shared logger that decides for each log type whether a message is written. It builds a
 * line from a timestamp, the epoch milliseconds, the type, the message parts and, if enabled, the
 * calling source location, then appends that line to a file on external storage. log does the
 * filtering by the debug switch and the per-category flags, formats the line under the shared lock
 * and passes it to writeLine. writeLine creates the file through prepareLogFile when the file is
 * missing. The public fields logDir and logFile must be set before the first write, because both
 * file methods dereference them.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes log lines of the service to a file on external storage, either as
 * plain text or, in binary format, xor-encoded with a length prefix per line.
 */
public final class LogManager{
	//log setting
 
	private static LogManager instance = null;

	//sync all 
	static public Object lock = new Object();
	
	/**
	 * List of ServiceLoggingSettings entries. While it is null, FILTERED and FILTERED_INDIRECT
	 * messages are dropped; otherwise such a message is written only if some entry has the same
	 * logType.
	 */
	public ArrayList filters;

 
	/**
	 * Master switch: while it is false, log drops every type except SYSTEM and KEEP_ALIVE. Only
	 * setEnabled changes it.
	 */
	private boolean debugEnabled =false;
	
	public boolean eventsEnabled=false;
	public boolean timingEnabled=false;
	public boolean sensorEnabled=false;
	public boolean networkEnabled=false;
	public boolean gpsEnabled=false;
	public boolean verbose=false;
	public boolean binaryFormat=false;
	/**
	 * log only compares this with 1. Above 1, the parts after the first are appended to the line;
	 * at 1 or below, only the first part is written.
	 */
	public float batchFactor=1;
	public boolean errorsEnabled=false;
	public boolean sleepEnabled=false;
	public boolean motionEnabled=false;
	public boolean locationEnabled=false;
	public boolean batteryEnabled=false;
	public boolean wifiEnabled=false;
	public boolean omitStackTrace=false;
	//log variables
	public File logDir ;
	public String logDirPath;
	public  String logFileName ;
	public File logFile;

	private final char[] xorKey = new char[]{};

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private LogManager(){
	}

	private static char[] encodedChars = new char[]{};

	private static long decodeKey = -5445898219314340432L;

	/**
	 * 
	 * @return instance of log manager, only one active always
	 */
	public static synchronized LogManager getInstance(){
		// The method is synchronized on the class, so concurrent first calls still create a single
		// instance.
		if (instance == null)
			instance = new LogManager();
		return instance;
	}

	/**
	 * Enables or disables debug logging; the change itself is logged.
	 * 
	 * @param status true to enable debug logging
	 */
	public final void setEnabled(boolean status) {
		synchronized(lock) {
			// A message is logged only on a real change, so passing the current value writes
			// nothing. Both messages use the SYSTEM type, which log accepts even while debug is
			// off.
			if (status && !debugEnabled)
				log(LogType.SYSTEM, decodeString(40,'\ua279',5).intern());
			else if (!status && debugEnabled)
				log(LogType.SYSTEM, decodeString(41,'\0',45).intern());
			debugEnabled = status;
		}
	}
	
	/**
	 * Recreates the log file empty: an existing file is deleted and missing directories are
	 * created. Returns false when external storage is not in the expected state or file creation
	 * throws.
	 */
	private boolean prepareLogFile() {
		synchronized(lock) {
			String state = Environment.getExternalStorageState();
			if (decodeString(7,'\0',86).intern().equals(state)) {
				if (logFile.exists() ){
					logFile.delete();
				}
				if(!logDir.exists()){
					logDir.mkdirs();
				}
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					return false;
				}
				
			} else {
				return false;
			}

			return true;
		}
	}
	/**
	 * XORs each character with the key while the key index cycles through 0 to 4. For example, a
	 * six-character message uses key positions 0, 1, 2, 3, 4, 0. Empty input is returned
	 * unchanged.
	 */
	private String xorEncrypt(String message){
		if(message.length()==0){
			return message;
		}
		StringBuilder  builder=new StringBuilder();;
		//xor encryption
		int keyIndex=0;
		for(int i=0;i<message.length();i++){
			char msgChar = message.charAt(i);
			char keyChar =xorKey[keyIndex];
			char encChar =(char)(msgChar ^ keyChar);
			keyIndex++;
			keyIndex=keyIndex%5;
			builder.append(encChar);
		}
		return builder.toString();
	}

	/**
	 * Appends one line to logFile and returns true only if both the write and the close succeed.
	 * In text format the raw line also goes to the Android debug log, before the storage check.
	 */
	private boolean writeLine(String line) {
		String header="";
		if(!binaryFormat){
			Log.d( decodeString(9,'\0',93).intern(),line );
		}
		synchronized(lock) {
			String state = Environment.getExternalStorageState( );
			if(decodeString(7,'\0',86).intern().equals( state )){
				// The header is prepended only when the file was missing, so it appears at the
				// start of each newly created file.
				if(!logFile.exists()){
					try {
						prepareLogFile();
					} catch (Exception e) {	
						return false;
					}	
					header=decodeString(37,'\0',102).intern();
				}
				FileOutputStream outStream=null;
				try {
					// The stream is opened in append mode and closed after every line, so no
					// stream is held between calls.
					outStream = new FileOutputStream( logFile, true );
				} catch ( FileNotFoundException e2 ) {	
					return false;
				}
					line=header+line+decodeString(2,'\0',139).intern();
					if(binaryFormat){
						line=xorEncrypt(line);
					}
					boolean ret=true;
					
					try {
						if(!binaryFormat){
							outStream.write(line.getBytes( ) );
						}else{
							// The length prefix counts bytes, not characters. A reader reads four
							// bytes as a big-endian int and then that many bytes.
							byte[] lineBinary=line.getBytes( ) ;
							int len=lineBinary.length;
							outStream.write(ByteBuffer.allocate(4).putInt(len).array());
							outStream.write(lineBinary);
						}
					} catch(IOException e){
						ret=false;
					}
					try {
						
						outStream.close( );
					} catch ( IOException e ) {
						return false;
					}
					return ret;
				}
		return false;
		}
	}
	/**
	 * Six names that lookupString uses to replace numeric codes in TIMING messages.
	 */
	private static String lookupStrings[]=new String[]{ 
	decodeString(13,'\u9887',277).intern(),decodeString(13,'\u88cd',290).intern(),
	decodeString(18,'\0',303).intern(),decodeString(12,'\u4355',321).intern(),
	decodeString(18,'\0',333).intern(),decodeString(14,'\u826b',351).intern()
	}; 

	/**
	 * Returns the entry at index i, or one fixed fallback for any index outside 0..5. For example,
	 * lookupString(-1) and lookupString(7) return the same string.
	 */
	private static String lookupString(int i){
		if (i<0){
			return decodeString(13,'\0',264).intern();
		}
		if (i>=lookupStrings.length){
			return decodeString(13,'\0',264).intern();
		}
		return lookupStrings[i];
	} 
	private final String tag1 = decodeString(5,'\0',0).intern();

	public final boolean logException(LogType type, String message, Exception e) {
		return log(type, message, e);
	}

	/**
	 * Returns false when the message is filtered out or has no parts; otherwise it returns the
	 * result of writeLine. KEEP_ALIVE skips every enabled check.
	 */
	public final boolean log(LogType type, Object...msgParts) {
		if(type==LogType.KEEP_ALIVE){
			//keep alive
		}else{
			if ((!debugEnabled) && (type != LogType.SYSTEM)){
				return false;
			}
		
			if (((type == LogType.FILTERED) || (type == LogType.FILTERED_INDIRECT)) && (filters == null) ){
				return false;
			}
		
			if ((type == LogType.EVENT) && (!eventsEnabled) ){
				return false;
			}
		
			if ((type == LogType.TIMING) && (!timingEnabled) ){
				return false;
			} 
		
			if ((type == LogType.SENSOR) && (!sensorEnabled) ){
				return false;
			} 
		
			if ((type == LogType.GPS) && (!gpsEnabled) ){
				return false;
			} 
		
			if ((type == LogType.NETWORK) && (!networkEnabled) ){
				return false;
			} 
		
			if ((type == LogType.SLEEP) && (!sleepEnabled) ){
				return false;
			} 
		
			if ((type == LogType.MOTION) && (!motionEnabled) ){
				return false;
			} 
		
			if ((type == LogType.LOCATION) && (!locationEnabled) ){
				return false;
			} 
		
			if ((type == LogType.BATTERY) && (!batteryEnabled) ){
				return false;
			} 
	
			if ((type == LogType.WIFI) && (!wifiEnabled) ){
				return false;
			} 
		}
			//ok now ready to write message
		final SimpleDateFormat dateFormat=new SimpleDateFormat( decodeString(23,'\0',141).intern() );
		final Date date=new Date( );
		final String formattedDate=dateFormat.format( date );
		int stackIndex=-1;
		final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
 
		
		// Finds the first stack frame whose method name matches a fixed name, ignoring case. That
		// index plus an offset later picks the frame reported as the caller.
		for(int i=0;i<traces.length;i++){
			StackTraceElement stackTraceElement = traces[i];
			final String methodName = stackTraceElement.getMethodName();
			if(methodName.equalsIgnoreCase(decodeString(3,'\0',164).intern())){
				stackIndex=i; 
				break;
			}
		}
		synchronized(lock) {
			
			// An empty parts array is rejected before any formatting, and this includes
			// KEEP_ALIVE.
			if(msgParts.length==0){
				return false;
			}
	
			if(type==LogType.KEEP_ALIVE){
				// Only msgParts[0] is used here; any further parts are ignored.
				String result=formattedDate+decodeString(1,'\ube28',167).intern()+date.getTime()+decodeString(1,'\ube28',167).intern()+type;
				String msg=result+decodeString(8,'\ua606',168).intern();
				msg=msg+decodeString(7,'\0',176).intern()+msgParts[0];
				return writeLine(msg);
			}else	if(type==LogType.FILTERED){
					boolean isContains=false;
					for ( int i=0;i<filters.size();i++ ) {
						ServiceLoggingSettings filter=(ServiceLoggingSettings)filters.get( i );
						if(filter.logType==type){
							isContains=true;
							break;
						}
					}
					if(!isContains){
						return false;
					}
	 
			}else if(type==LogType.FILTERED_INDIRECT){
				boolean isContains=false;
				for ( int i=0;i<filters.size();i++ ) {
					ServiceLoggingSettings filter=(ServiceLoggingSettings)filters.get( i );
					if(filter.logType==type){
						isContains=true;
						break;
					}
				}
				if(!isContains){
					return false;
				}
	 
	
			}else if(type==LogType.TIMING){
				// TIMING needs at least four parts, because parts 1 and 3 are parsed with
				// Integer.parseInt and mapped through lookupString. For example, {x, "2", y, "9"}
				// becomes {x, the third name, y, the fallback}. A non-numeric code throws
				// NumberFormatException out of log. With fewer than four parts, a fixed notice
				// line is written and false is returned.
				if(msgParts.length<4){
					final String msg=formattedDate+decodeString(45,'\uf37c',183).intern();
					writeLine(msg);
					return false;
				}
				msgParts[1]=lookupString(Integer.parseInt(msgParts[1].toString()));
				msgParts[3]=lookupString(Integer.parseInt(msgParts[3].toString())); 
			
			}
			// msgParts.length is above 0 at this point, so the first part is always appended.
			String result=formattedDate+decodeString(1,'\ube28',167).intern()+date.getTime()+decodeString(1,'\ube28',167).intern()+type+(msgParts.length>0?decodeString(1,'\ube28',167).intern()+msgParts[0]:"");
			
			// Each later part is followed by the separator, and the final character is then cut
			// off. For example, parts {a, b, c} end as a, separator, b, separator, c. A null part
			// adds a fixed replacement with no separator after it.
			if(batchFactor>1){
				result=result+decodeString(1,'\ube28',167).intern();
				for(int i=1;i<msgParts.length;i++){
					result+=(msgParts[i]==null?decodeString(5,'\u7f3c',228).intern():(msgParts[i].toString()+decodeString(1,'\ube28',167).intern()));
				}
				result=result.substring(0,result.length()-1);
			}
	
			if (!omitStackTrace)
			{
				String caller=decodeString(15,'\0',233).intern();
				if (stackIndex != -1)
				{
					int offset=1; //default
					// The offset sets how many frames above the matched frame are reported: 1 by
					// default, 2 for GPS and 3 for FILTERED_INDIRECT.
					if(type==LogType.FILTERED_INDIRECT){
						offset=3;
					}else if(type==LogType.GPS){
						offset=2;
					}
					int linePos=stackIndex+offset;
		
					// If the chosen frame lies past the end of the stack, the fixed default caller
					// text is kept.
					if (linePos < traces.length)
					{
						caller = decodeString(8,'\ua606',168).intern() + traces[linePos]. getFileName () +
							decodeString(9,'\0',248).intern() + traces[linePos]. getMethodName () +
							decodeString(7,'\0',257).intern() + traces[linePos]. getLineNumber ();
					}
				}
				result += caller;
			}
	 
			return writeLine(result );
		}
	}

	/**
	 * Builds a string of the given length, where each character is encodedChars[offset + i] XORed
	 * with decodeKey times i and with key.
	 */
	private static String decodeString(int length, char key, int offset) {
		final char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = (char)(encodedChars[offset + i] ^ (decodeKey * i) ^ key);
		return new String(chars);
	}
}
