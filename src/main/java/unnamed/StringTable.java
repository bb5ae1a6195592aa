/*
 * Loads a UTF-8 text resource into a table of 150 lines when constructed, and getLine returns a
 * line by its zero-based index. Loading goes through readLines, which calls readLine once per
 * table entry, so entries past the end of the file stay null. Out-of-range indexes give an error
 * message built from the index instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class StringTable
{
    /**
     * 150 entries; empty lines and lines past the end of the file are null.
     */
    private String[] lines;
    
    public StringTable(final String name) {
        this.lines = new String[150];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
        // readLines builds and returns a new array, so the one allocated above is used only when
        // creating the reader fails.
        this.lines = readLines(this.lines, resourceAsStream, 350, this.lines.length);
    }
    
    /**
     * If creating the reader fails, the array passed in is returned unchanged; an IOException
     * while reading stops the loop and leaves the remaining entries null.
     */
    private static String[] readLines(String[] array, final InputStream inputStream, final int maxLength, final int count) {
        try {
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            final char[] buffer = new char[maxLength];
            array = new String[count];
            try {
                // After the end of the stream each readLine call returns null at once, so the loop
                // always runs count times.
                for (int i = 0; i < count; ++i) {
                    array[i] = readLine(inputStreamReader, buffer);
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            finally {
                try {
                    inputStreamReader.close();
                }
                catch (Exception ex2) {}
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        return array;
    }
    
    // Reads one line, skipping carriage returns; returns null for an empty line
    private static String readLine(final Reader reader, final char[] buffer) throws IOException {
        String s = null;
        try {
            boolean reading = true;
            int n = 0;
            while (reading) {
                final int read;
                // 10 is a line feed and -1 the end of the stream; both end the line.
                if ((read = reader.read()) == 10 || read == -1) {
                    reading = false;
                }
                else {
                    if (read == 13) {
                        continue;
                    }
                    buffer[n++] = (char)read;
                }
            }
            // A blank line and the end of the file both produce null, so callers cannot tell them
            // apart.
            if (n == 0) {
                s = null;
            }
            else {
                s = new String(buffer, 0, n);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }
    
    /**
     * Starts from an error message carrying the index and replaces it only for mode 0 with an
     * in-range index; getLine(200) gives "error al leer linea 200", while an in-range null entry
     * returns null.
     */
    private String lookupLine(final int index, final int mode) {
        String s = new StringBuffer().append("error al leer linea ").append(index).toString();
        switch (mode) {
            case 0: {
                if (index > -1 && index < this.lines.length) {
                    s = this.lines[index];
                    break;
                }
                break;
            }
        }
        return s;
    }
    
    /**
     * Always uses mode 0, the only mode that reads the table.
     */
    public final String getLine(final int index) {
        return this.lookupLine(index, 0);
    }
}
