package app.pager;

/**
 * The pager's scroll adapter, as handed to {@link FakeDragHelper}.
 */
public interface PagerScrollAdapter {
}
