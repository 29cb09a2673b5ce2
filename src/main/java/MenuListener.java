/**
 * Callback from MenuCanvas with the key code, chosen index and item label.
 */
public interface MenuListener {
    void onMenuAction(MenuCanvas menu, int code, int selectIndex, String itemName);
}
