package com.raltetor.svassist.common.ipc;

import com.raltetor.svassist.common.util.EcLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EcSimpleConnectionProtocol implements IEcConnectionProtocol {

    // Class Methods

    @Override
    public synchronized String processInput(final int localPort, String data)
            throws IOException {
        final Date currentTime = Calendar.getInstance().getTime();
        final String message = EcSimpleConnectionProtocol.messages[2]
                + localPort + EcSimpleConnectionProtocol.messages[0] + '['
                + timeFormat.format(currentTime)
                + EcSimpleConnectionProtocol.messages[3] + data;

        EcLog.debug(message);

        final EcSocketConnectionThread connectionThread = EcServerSocket
                .getInstance().getSocketConnectionThread(localPort);

        if (connectionThread != null) {
            final BufferedWriter writer = connectionThread.getSocketWriter();

            try {
                if (writer != null) {
                    writer.write(data);
                    writer.newLine();
                    writer.flush();
                }
            } catch (IOException exc) {
                throw unwrapIOException(exc);
            }
        }

        if (EcLog.isFlagged()) {
            EcSocketConnectionManager.setConnectionToken("");
        }
        return data;
    }

    /**
     * @see com.raltetor.svassist.common.ipc.IEcConnectionProtocol#readInput(java.io.InputStream)
     */
    @Override
    public String[] readInput(final InputStream byteStream)
            throws IOException {
        final BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(byteStream));
        final String token = EcSocketConnectionManager.getConnectionToken();
        final List<String> list = new ArrayList<String>();

        try {
            String line = null;
            if (readAsLines) {
                while ((line = bufferedReader.readLine()) != null) {
                    list.add(line);
                }
            }
            // Raw reading also follows line reading when there is no token
            if (!readAsLines || token == null) {
                char inputBuffer[] = new char[bufferSize];
                int numberOfBytesRead = -1;
                boolean inHeader = true;

                while (true) {
                    if (inHeader) {
                        if ((numberOfBytesRead = bufferedReader
                                .read(inputBuffer)) != -1) {
                            inHeader = false;
                        } else {
                            break;
                        }
                    } else {
                        list.add(String.copyValueOf(inputBuffer, 0,
                                numberOfBytesRead));
                        inHeader = true;
                    }
                }
            }
        } catch (IOException exc) {
            throw unwrapIOException(exc);
        }

        if (!list.isEmpty()) {
            return list.toArray(new String[] {});
        }
        return null;
    }

    @Override
    public IEcSocketReader getSocketReader() {
        return socketReader;
    }

    @Override
    public void resetSocketReader() {
        socketReader = null;
    }

    // Fields

    private DateFormat timeFormat;

    private IEcSocketReader socketReader = null;

    boolean readAsLines = true;

    int bufferSize = 512;

    /**
     * Constructs a default instance that reads incoming data as "lines" (using a
     * line reader).<br>
     * <br>
     * Always writes outgoing data as a single line.
     */
    public EcSimpleConnectionProtocol() {
        configureTimeFormat();
    }

    /**
     * Constructor that allows one to specify whether incoming data is
     * line-oriented (i.e. readAsLines is true) or character-oriented (i.e.
     * readAsLines is false). Parameter bufferSize specifies the buffer size
     * when data is read in raw mode.<br>
     * <br>
     * Always writes outgoing data as a single line.
     * <p>
     *
     * @param readAsLines
     * @param bufferSize
     */
    public EcSimpleConnectionProtocol(boolean readAsLines, int bufferSize) {
        this.readAsLines = readAsLines;
        this.bufferSize = bufferSize;
        configureTimeFormat();
    }

    // Accessors

    /**
     * @return whether incoming data is read as lines
     */
    public boolean isReadAsLines() {
        return readAsLines;
    }

    /**
     * @param readAsLines
     *            whether incoming data is read as lines
     */
    public void setReadAsLines(boolean readAsLines) {
        this.readAsLines = readAsLines;
    }

    /**
     * @return the bufferSize
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * @param bufferSize
     *            the bufferSize to set
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    private void configureTimeFormat() {
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        try {
            ((SimpleDateFormat) timeFormat)
                    .applyPattern(EcSimpleConnectionProtocol.messages[1]);
        } catch (ClassCastException e) {
            // leave default format in place
        }
    }

    private static IOException unwrapIOException(IOException ioException) {
        return ioException;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(11, toChars(encoded.substring(offset,
                    Math.min(offset + chunkLength, length))));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        encoded = "";
        length = "".length();
        chunkLength = '.';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(98, toChars(encoded.substring(offset,
                    Math.min(offset + chunkLength, length))));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
