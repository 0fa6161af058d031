package com.norrenia.reportback.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each match of a pattern with what a ReplaceString makes of it, and turns a CMS body's
 * media placeholders (&lt;!--PICTURE#id,w,h--&gt;, VIDEO, AUDIO) into HTML.
 */
public class StringReplaceHelper {
    /**
     * Group 1 is the kind, 2 the id (any text without a comma or '>'), 3 the width and 4 the
     * height. For example, <!--PICTURE#12,640,480--> gives PICTURE, 12, 640 and 480.
     */
    private static final String CMS_PLACEHOLDER = "<!--(PICTURE|VIDEO|AUDIO)#([^,>]*),(\\d+),(\\d+)-->";

    /** Each match becomes replace(whole match, group 1, group 2, ...); null removes it. */
    public String replaceAll(String regex, String content, ReplaceString replaceString) {
        if (content == null) {
            // null in gives null out, and replaceString is never called.
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(content);
        // A StringBuffer, since appendReplacement takes no StringBuilder before Java 9.
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String[] groups = new String[matcher.groupCount() + 1];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = matcher.group(i);
            }
            String replacement = replaceString.replace(groups);
            // Quoted, so a '$' or '\' in the replacement is copied as written and not read as a
            // group reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement == null ? "" : replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** A picture becomes an img, an audio clip an audio element, a video what the replacer makes. */
    public String replaceAllContentString(String body, final AbsCMSContentReplace replace) {
        return replaceAll(CMS_PLACEHOLDER, body, new ReplaceString() {
            @Override
            public String replace(String... s) {
                long id;
                try {
                    id = Long.parseLong(s[2].trim());
                } catch (NumberFormatException e) {
                    // An id that is not a number drops the placeholder.
                    return "";
                }
                if ("VIDEO".equalsIgnoreCase(s[1])) {
                    return replace.replaceVideo(id, Integer.parseInt(s[3]), Integer.parseInt(s[4]));
                }
                if ("AUDIO".equalsIgnoreCase(s[1])) {
                    String path = replace.getAudioPath(id);
                    // With no path, the placeholder is dropped rather than left as an empty
                    // element.
                    return path == null || path.isEmpty() ? "" : "<audio src=\"" + path + "\" controls=\"controls\"></audio>";
                }
                // Anything neither VIDEO nor AUDIO is a PICTURE, the only other kind the pattern
                // takes.
                String path = replace.getPicturePath(id);
                return path == null || path.isEmpty() ? "" : "<img src=\"" + path + "\" style=\"max-width:100%; height:auto\">";
            }
        });
    }

    public interface ReplaceString {
        String replace(String... s);
    }
}
