package com.raltetor.svassist.common.util;

import com.raltetor.svassist.core.log.file.LogFileSink;

/**
 * A class to hold command line options.
 */
public class EcCommandLineOptions {
    private static String[] allArgs;
    private static String dashDoFile;
    private static boolean helpMode;
    private static boolean versionMode;
    private static boolean autoExitMode;
    private static String logFile;
    private static boolean batchMode;
    private static boolean blankMode;
    private static boolean enableToolTip;
    private static boolean updateRA;
    private static final String decodedString12;
    private static final String decodedString24;
    private static final String decodedString18;
    private static final String decodedString13;
    private static final String decodedString1;
    private static final String decodedString7;
    private static final String decodedString8;
    private static final String decodedString14;
    private static final String decodedString23;
    private static final String decodedString6;
    private static final String[] strings;
    static {
        String[] table = new String[25];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = 'j';
        int pos = -1;
        outer: while (true) {
            int key = 20;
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
                    chunkLength = '\b';
                    pos = -1;
                    break;
                }
                key = 107;
                pos++;
                chunk = encoded.substring(pos, Math.min(pos + chunkLength, length));
                stage = 0;
            }
        }
        strings = table;
        decodedString12 = strings[12];
        decodedString14 = strings[14];
        decodedString7 = strings[7];
        decodedString1 = strings[1];
        decodedString23 = strings[23];
        decodedString13 = strings[13];
        decodedString18 = strings[18];
        decodedString8 = strings[8];
        decodedString6 = strings[6];
        decodedString24 = strings[24];
        helpMode = false;
        versionMode = false;
        autoExitMode = false;
        logFile = null;
        batchMode = false;
        blankMode = false;
        enableToolTip = false;
        updateRA = false;
    }

    /**
     * Parse the command line options.
     * 
     * @param args
     */
    public static void init(String[] args) throws IllegalArgumentException{
        allArgs = args;

        for(int count = 0; count < args.length; /* handled in body */) {
            if(strings[4].equalsIgnoreCase(args[count]) || strings[15].equalsIgnoreCase(args[count])) {
                if(strings[8].equalsIgnoreCase(args[count]))
                    batchMode = true;

                count++;
                if(count >= args.length) {
                    throw new IllegalArgumentException(strings[5] +
                            getHelpMessage());
                }
                dashDoFile = args[count];
                count++;
            } else if(strings[21].equalsIgnoreCase(args[count])) {
                helpMode = true;
                break;
            } else if(strings[19].equalsIgnoreCase(args[count])) {
                autoExitMode = true;
                count++;
            } else if(strings[10].equalsIgnoreCase(args[count])) {
                count++;
                if(count < args.length) {
                    logFile = args[count];
                    count++;
                } else {
                    throw new IllegalArgumentException(strings[16] + getHelpMessage());
                }
            } else if(strings[17].equalsIgnoreCase(args[count])) {
                versionMode = true;
                batchMode = true;
                count++;
            } else if(strings[3].equalsIgnoreCase(args[count])) {
                blankMode = true;
                count++;
            } else if(strings[9].equalsIgnoreCase(args[count])) {
                enableToolTip = true;
                count++;
            } else if(strings[11].equalsIgnoreCase(args[count])) {
                batchMode = true;
                count++;
            } else if(strings[20].equalsIgnoreCase(args[count])) {
                updateRA = true;
                count++;
            } else if(strings[22].equalsIgnoreCase(args[count])) {
                throw new IllegalArgumentException(strings[2]);
            } else {
                // These arguments unknown (valid or invalid)
                // to command line options
                count++;
            }
        }
    }

    /**
     * @return command line args
     */
    public static String[] getAllArgs() {
        return allArgs;
    }

    /**
     * @return Filename for the args.
     */
    public static String getDashDoFile() {
        return dashDoFile;
    }

    /**
     * @return Returns {@code true} if help mode was requested. 
     */
    public static boolean isHelpMode() {
        return helpMode;
    }

    /**
     * @return Returns {@code true} if auto exit mode is set. 
     */
    public static boolean isAutoExitMode() {
        return autoExitMode;
    }

    /**
     * @return Returns {@code true} if batch mode was requested. 
     */
    public static boolean isBatchMode() {
        return batchMode;
    }

    /**
     * @return Returns {@code true} if blank mode was requested. 
     */
    public static boolean isBlankMode() {
        return blankMode;
    }

    /**
     * @return {@code true} if tooltips were requested.
     */
    public static boolean enableToolTip() {
        return enableToolTip;
    }

    /**
     * @return Returns the name of the log file if one was given.
     */
    public static String getLogFile() {
        return logFile;
    }

    /**
     * @return {@code true} if update was requested.
     */
    public static boolean isUpdateRA() {
        return updateRA;
    }

    /**
     * @return Returns the help message for this command line option
     */
    public static String getHelpMessage() {
        return strings[0];
    }

    /**
     * @return Returns {@code true} if version mode was requested.
     */
    public static boolean isVersionMode() {
        return versionMode;
    }

    /**
     * Set the auto exit mode.
     *
     * @param val
     *            auto exit mode
     */
    public static void setAutoExit(boolean val) {
        autoExitMode = val;
    }

    /**
     * Set the log file.
     *
     * @param val
     *            path to log file
     */
    public static void setLogFile(String val) {
        LogFileSink.setLogFile(val);
    }

    /**
     * @return Returns true if the application runs in the interactive mode
     * (neither batch, help nor version mode). Otherwise return false.
     */
    public static boolean isInteractiveMode() {
        return !(isBatchMode() || isHelpMode() || isVersionMode());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 44;
                break;
            case 1:
                mask = 83;
                break;
            case 2:
                mask = 57;
                break;
            case 3:
                mask = 98;
                break;
            case 4:
                mask = 33;
                break;
            case 5:
                mask = 56;
                break;
            default:
                mask = 52;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
