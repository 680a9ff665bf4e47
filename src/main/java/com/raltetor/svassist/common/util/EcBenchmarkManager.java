package com.raltetor.svassist.common.util;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maintains benchmark records. Actual work is performed by an internal class assigned to each record.
 */
public class EcBenchmarkManager {

	/**
	 * The manager holds a record for each tag
	 */
	private class EcBenchmark {

		/**
		 * Obtains the CPU time for the current thread.
		 * 
		 * @return the current time
		 */
		private long currentCpuTime() {
			final ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
			return threadMxBean.isCurrentThreadCpuTimeSupported() ? threadMxBean.getCurrentThreadCpuTime() : 0L;
		}

		/**
		 * Reports the elapsed CPU time to the console
		 */
		private void report() {
			totalSeconds += (endCpuTime - startCpuTime) / 1000000000.0;
			EcLog.note(reportStrings[3]);
			EcLog.note(reportStrings[5]);
			EcLog.note(reportStrings[0]);
			EcLog.note(String.format(reportStrings[4], name));
			EcLog.note(String.format(reportStrings[2], totalSeconds));
			EcLog.note(reportStrings[1]);
		}
		
		private static final String[] reportStrings;

		// the report strings are stored as two masked segments of length-prefixed chunks
		static {
			String[] table = new String[6];
			java.util.Arrays.fill(table, "");
			int count = 0;
			String data = "";
			int dataLength = "".length();
			char chunkLength = '\u001e';
			int pos = -1;
			segments: while (true) {
				int key = 11;
				pos++;
				String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
				int stage = -1;
				while (true) {
					String entry = decryptEntry(key, unmaskEntry(chunk));
					switch (stage) {
					case 0:
						table[count++] = entry;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						reportStrings = table;
						break segments;
					default:
						table[count++] = entry;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue segments;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\f';
						pos = -1;
						break;
					}
					key = 47;
					pos++;
					chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
					stage = 0;
				}
			}
		}
		
		/**
		 * Creates a benchmark record
		 * 
		 * @param name the benchmark tag in the record
		 */
		public EcBenchmark (String name)
		{
			this.name = name;
		}

		/**
		 * Starts the benchmark by capturing the current CPU time
		 */
		public void start ()
		{
			startCpuTime = currentCpuTime();
		}
		
		/**
		 * Sets the accumulate indicator
		 * 
		 * @param accumulate true if time should accumulate or false if only the last set
		 * 		of samples should be preserved 
		 */
		public void setAccumulate (boolean accumulate)
		{
			this.accumulate = accumulate;
		}
		
		/**
		 * Ends the benchmark, captures the current CPU time, calculates the amount of time,
		 * and reports the amount.
		 * <p>
		 * If accumulation option is set, any subsequent start/stop invocations will extend
		 * the total time and a new report generated.
		 */
		public void done ()
		{
			endCpuTime = currentCpuTime();
			report();
		}

		private static char[] unmaskEntry(String text) {
			char[] chars = text.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 0x4a;
			}
			return chars;
		}

		private static String decryptEntry(int key, char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 74;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}

		private String name;
		private long startCpuTime = currentCpuTime();
		private long endCpuTime = -1L;
		private boolean accumulate = false;
		double totalSeconds = 0.0;
	}

	private Map<String, EcBenchmark> benchmarks = new HashMap<String, EcBenchmark>();
	/**
	 * Fetches the BenchMark Manager.
	 * 
	 * @return the single instance of the manager.
	 */
	public static synchronized EcBenchmarkManager getInstance() {

		if (null == instance)
		{
			instance = new EcBenchmarkManager();
		}

		return instance;
	}

	/**
	 * Checks if the benchmark is enabled. The benchmark is enabled when the environment
	 * variable named in the string table equals the empty string.
	 * 
	 * @return true is the benchmark manager is enabled.
	 */
	private static boolean isEnabled() {
		String sysEnv = System.getenv(strings[4]);
		return sysEnv != null && sysEnv.equals("");
	}

	/**
	 * Start benchmark sequence for the tag.
	 * 
	 * @param tag
	 *            the string to identify the benchmark record.
	 */
	public synchronized void startBenchmark(String tag) {

		if (!isEnabled())
			return;

		if (tag.isEmpty()) {
			EcLog.error(strings[3]);
		} else {
			if (benchmarks.containsKey(tag)) {
				EcBenchmark benchmark = benchmarks.get(tag);
				if (benchmark.accumulate) {
					EcLog.error(String.format(strings[6], tag));
					return;
				}
				else {
					EcLog.error(String.format(strings[5], tag));
					return;
				}
			}

			benchmarks.put(tag, new EcBenchmark(tag));
		}
	}

	/**
	 * Indicate that the time for the benchmark identified by the given tag is accumulating
	 * 
	 * @param tag identifies the benchmark record
	 * @return true if benchmark recording is enabled and a record exists for the tag
	 */
	public synchronized boolean accumulateBenchmark (String tag)
	{
		if (isEnabled()) {
			if (tag.isEmpty()) {
				EcLog.error(strings[2]);
			} else {
				
				if (!benchmarks.containsKey(tag)) {
					return false;
				}
				
				EcBenchmark benchmark = benchmarks.get(tag);
				benchmark.setAccumulate(true);
				benchmark.start();
					
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Ends the benchmark for the given tag.
	 * 
	 * @param tag
	 *            the string to identify the benchmark record.
	 */
	public synchronized void endBenchmark(String tag) {

		if (isEnabled()) {

			if (!benchmarks.containsKey(tag)) {
				EcLog.error(String.format(strings[1], tag));
				return;
			}

			EcBenchmark m = benchmarks.get(tag);
			m.done();
			if (!m.accumulate) {
				benchmarks.remove(tag);
			}
		}
	}

	/**
	 * Ends all benchmarks.
	 */
	public synchronized void endAllBenchmarks() {

		if (isEnabled())
		{
			Iterator<EcBenchmark> it = benchmarks.values().iterator();
			while (it.hasNext()){
				it.next().done();
			}
			
			benchmarks.clear();
		}
	}

	/**
	 * First entry of the string table
	 */
	private static final String FIRST_STRING;

	private static final String[] strings;

	// the string table is stored as two masked segments of length-prefixed chunks
	static {
		String[] table = new String[7];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		segments: while (true) {
			int key = 95;
			pos++;
			String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
			int stage = -1;
			while (true) {
				String entry = decrypt(key, unmask(chunk));
				switch (stage) {
				case 0:
					table[count++] = entry;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					strings = table;
					FIRST_STRING = strings[0];
					instance = null;
					break segments;
				default:
					table[count++] = entry;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue segments;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '/';
					pos = -1;
					break;
				}
				key = 16;
				pos++;
				chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
				stage = 0;
			}
		}
	}

	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1b;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 86;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 26;
				break;
			case 5:
				mask = 93;
				break;
			default:
				mask = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static EcBenchmarkManager instance;
}
