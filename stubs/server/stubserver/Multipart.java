// Part of StubServer, the replacement of the app's server: reads a multipart/form-data body.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    /** Text parts go to fields (a file part's file name as "<name>.filename"), file parts' bytes to parts. */
    static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return;
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + b.group(1);
        for (int i = s.indexOf(delim); i >= 0 && !s.startsWith("--", i + delim.length()); ) {
            int start = i + delim.length(), next = s.indexOf(delim, start), head = s.indexOf("\r\n\r\n", start);
            if (next < 0) break;
            if (head > 0 && head < next) {
                String h = new String(s.substring(start, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String name = attr(h, "name"), file = attr(h, "filename");
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)); // drops the CRLF before the delimiter
                if (name != null && file != null) {
                    parts.put(name, content);
                    fields.put(name + ".filename", file);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
