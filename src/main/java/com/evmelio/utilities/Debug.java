package com.evmelio.utilities;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug message output, optionally copied to a log file.
 */
public class Debug {
	/**
	 * Level 1 by default, so the one-argument message prints and messages with level 2 or higher
	 * are dropped until setDebugLevel raises it.
	 */
	static int debugLevel = 1;
	static boolean logFileOpen = false;
	static FileWriter fw;
	
	public static final void message(String str) {	
		if (debugLevel > 0) {
			System.out.println(str);
			if (logFileOpen) {
				try {
					// Log lines end with CR LF whatever the platform; a write failure is swallowed
					// so debugging never throws into the caller.
					fw.write(str + "\r\n");
				} catch (IOException e) {
					// ugh! cant write to the log
				}
			}
		}
	}
	
	public static final void message(String str, int msgLevel) {
		if (debugLevel >= msgLevel) {
			System.out.println(str);
			if (logFileOpen) {
				try {
					fw.write(str + "\r\n");
				} catch (IOException e) {
					// ugh! cant write to the log
				}
			}
		}
	}
	
	public static final void setDebugLevel(int newLevel) {
		debugLevel = newLevel;
	}
	
	/**
	 * Each call replaces the writer and closes the previous one; on failure logFileOpen keeps
	 * its old value and the previous writer stays in use.
	 */
	public static final void openLogFile(String filename) {
		try {
			final FileWriter previous = fw;
			fw = new FileWriter(filename);
			logFileOpen = true;
			if (null != previous) previous.close();
		} catch (IOException e) {
			System.out.println("Urgh Debug unable to create a log file");
		}
	}
	
	/**
	 * logFileOpen stays true after closing, so later messages try to write to a closed writer and
	 * fall into the swallowed IOException.
	 */
	public static final void closeLogFile() {
		try {
			fw.close();
		} catch (IOException e) {
			System.out.println("Even worse... we can't close the Log file");
		}
	}
}
