package top.backing.starter.index;

/**
 * The home page's quick search: the chosen 业态 and 面积 texts.
 */
public class SelectedQueryEvent {
    private final String usage;
    private final String size;

    public SelectedQueryEvent(String usage, String size) {
        this.usage = usage;
        this.size = size;
    }

    public String getUsage() {
        return usage;
    }

    public String getSize() {
        return size;
    }
}
