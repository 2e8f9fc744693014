package top.backing.starter;

/**
 * Asks the main screen to show tab {@code page}.
 */
public class PageChangeEvent {
    private final int page;

    public PageChangeEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
