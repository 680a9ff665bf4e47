package com.raltetor.svassist.common.util;

import com.sun.jna.Pointer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.eclipse.core.runtime.Platform;

/**
 * ============================================================<BR>
 * SessionUtils implementation class. This class deals with the
 * session tracking and termination of the processes using OS calls.<BR>
 * ============================================================
 */
public class SessionUtils {
	/**
	 * Returns the given process pid. 
	 * 
	 * @param process
	 * @return process id in long
	 */
	public static synchronized long getProcessID(Process process) {
		long pid;
		if(!(Platform.getOS().equals(strings[5]))) {
			pid = getWindowsPid(process);
		} else {
			pid = getUnixPid(process);
		}

		return pid;
	}

	/**
	 * Terminats the given process.  
	 * 
	 * @param process
	 */
	public static void terminateProcess(Process process) {
		long pid = getProcessID(process);
		if(pid != -1) {
			terminateProcess(pid);
		}
	}

	/**
	 * Terminates the process for the given pid.
	 * 
	 * 
	 * @param pid
	 */
	public static void terminateProcess(long pid) {
		if(!(Platform.getOS().equals(strings[9]))) {
			killProcess(pid);
			return;
		}
		killProcessTree(pid);
	}

	/**
	 * Runs a command for the given pid and terminates each process
	 * whose id is found in the command's output.
	 *  
	 * @param pid
	 */
	private static void killProcessTree(long pid) {
	    try{
	    	if (pid == -1)
	            return;
	        String command = strings[8] + pid;
	        Process process = Runtime.getRuntime().exec(command);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(
	                process.getInputStream(), StandardCharsets.UTF_8));

	        StringBuffer strBuf = new StringBuffer();
	        String strLine = ""; //$NON-NLS-1$
	        while((strLine = reader.readLine()) != null) {
	            strBuf.append(strLine);
	        }
	        reader.close();

	        // search the pid numbers in the output
	        Iterator<String> iterator = EcEclipseUtils.findByRegularExpression(
	                strBuf.toString(), strings[4]).iterator();
	        while (iterator.hasNext()) {
	           String pidStr = iterator.next();
	           try {
		           long cpid = Long.parseLong(pidStr);
		           String cmd = strings[12] + cpid;
		           Runtime.getRuntime().exec(cmd);
	           } catch (Exception e) {
	        	   EcLog.error(strings[10] + pidStr);
	           }
	        }

	    } catch (Exception e) {
	    	EcLog.error(strings[1] + pid);
	    }
	}

	 /**
	  * Terminates the given process.
	  * Note : This implementation doesn't handle sub-process
	  * 
	  * @param pid
	  */
	private static void killProcess(long pid) {
		try {
			if (pid != -1) {
				String command = strings[3] + pid;
				Runtime.getRuntime().exec(command);
			}
		} catch (Exception e) {
			EcLog.error(strings[1] + pid);
		}
	}

	 /**
	 * Returns the pid for the given Windows process
	 * 
	 * @param process
	 * @return pid in long
	 */
	private static long getWindowsPid(Process process) {

		long pid = -1;
		try {

			Field f = process.getClass().getDeclaredField(strings[7]); 
			f.setAccessible(true);
			long handleValue = f.getLong(process);
			Kernel32 kernel = Kernel32.INSTANCE;
			W32API.HANDLE handle = new W32API.HANDLE();
			handle.setPointer(Pointer.createConstant(handleValue));
			pid = kernel.GetProcessId(handle);

		} catch (Exception e) {
			pid = -1;
		}

		if (pid == -1) {
			EcLog.error(strings[2] + pid);
		}
		return pid;
	}

	/**
	 * Returns the pid for the given UNIX process
	 * 
	 * @param process
	 * @return pid in long
	 */
	private static long getUnixPid(Process process) {

		long pid = -1;
		try {
			if (process.getClass().getName().equals(strings[6])){ 
				Field f = process.getClass().getDeclaredField(strings[11]); 
				f.setAccessible(true);
				pid = f.getLong(process);
				f.setAccessible(false);
			}
		} catch (Exception e) {
			pid = -1;
		}

		if (pid == -1) {
			EcLog.error(strings[0] + pid);
		}
		return pid;

	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 68;
				break;
			case 4:
				mask = 82;
				break;
			case 5:
				mask = 21;
				break;
			default:
				mask = 96;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] table = new String[13];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = ',';
		int pos = -1;
		outer: while (true) {
			int key = 14;
			pos++;
			String chunk = encoded.substring(pos, Math.min(pos + chunkLength, length));
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					table[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					break outer;
				default:
					table[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					// second encoded block
					encoded = "";
					length = "".length();
					chunkLength = '\u0003';
					pos = -1;
					break;
				}
				key = 50;
				pos++;
				chunk = encoded.substring(pos, Math.min(pos + chunkLength, length));
				stage = 0;
			}
		}
		strings = table;
	}
}
