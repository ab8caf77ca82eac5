// Stand-in for the host: a component that can take styles and appended parts.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Styles only colour the real client's text; the console prints plain text. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    /** Fills %s (in order) and %N$s (by position) with the arguments; %% is a percent sign. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (end < pattern.length() && (pattern.charAt(end) == 's' || pattern.charAt(end) == 'd')) {
                out.append(argument(next++));
                i = end;
            } else if (end > i + 1 && pattern.startsWith("$s", end)) {
                out.append(argument(Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }

    /**
     * Gives the displayed text, while the game's toString describes the contents, style and
     * siblings instead.
     */
    @Override
    public String toString() {
        return getString();
    }
}
