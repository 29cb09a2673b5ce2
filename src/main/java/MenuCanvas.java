/*
 * Draws a full-screen numbered list with optional thumbnails. The highlighted row's overlong text
 * scrolls sideways. Tiled top and bottom bars, a page indicator and either an options popup or an
 * exit prompt go on top. Key presses become calls to a MenuListener. A caller runs setup, then
 * setSoftKeys and setThumbnail, which lays out rows and loads images; paint calls loadImages again
 * on every frame. A thread started in the constructor repaints every 125 ms, which drives the
 * scrolling, while keyPressed moves the visible window, changes pages or passes choices to the
 * listener.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Menu canvas with thumbnails, keypad paging and scroll states.

public final class MenuCanvas extends GameCanvas implements Runnable {
    private Image headerImage = null;
    private Image selectImage = null;
    /**
     * While true, keyPressed handles only the exit prompt's two keys and ignores the list.
     */
    private boolean exitPending = false;
    private boolean subMenuOpen = false;
    private OptionList subMenu;
    private Object parentDisplay;
    private int subIndex;
    private String[] labels;
    private String title = "";
    private int screenWidth;
    private int screenHeight;
    private String[] subItems;
    private JsonObjectParser[] items;
    /**
     * itemRect and margin are static, so they are shared by every instance and overwritten by each
     * setup.
     */
    private static JsonValueParser itemRect;
    private int selectedIndex;
    private int visibleCount;
    private static int margin;
    /**
     * firstVisible is the top drawn row and lastVisible is one past the bottom one. paint draws
     * visibleCount rows from firstVisible, so firstVisible + visibleCount must stay within
     * items.length.
     */
    private int firstVisible;
    private int lastVisible;
    private Thread repaintThread;
    private BitmapFont font;
    private Image thumbnail;
    /**
     * Left edge of the selected row's text. It starts at thumbWidth + 10 and goes back there
     * whenever the selection moves.
     */
    private int scrollX;
    private String[] itemNames;
    private boolean scrollable;
    private String leftLabel = "";
    private String rightLabel = "";
    private boolean imagesLoaded = false;
    private boolean pendingReload = false;
    private MenuListener listener;
    /**
     * These pick where loadImages gets thumbnails: imageId for one frame shared by all rows,
     * imageIds for one frame per row. -1 and an empty array select neither.
     */
    private int imageId = -1;
    private int[] imageIds = new int[0];
    private String imagePath = "";
    private int itemOffset = 0;
    /**
     * Public so the listener can set them; the paging keys only move currentPage within
     * 1..pageCount.
     */
    public int currentPage = 1;
    public int pageCount = 1;
    private int thumbWidth = 0;
    private int rowHeight = 0;
    /**
     * Set only when a paging key actually changed the page, so the listener isn't asked to reload
     * at the first or last page.
     */
    private boolean pageDirty = false;

    public MenuCanvas() {
        super(false);
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (repaintThread == null) {
            repaintThread = new Thread(this);
        }
        repaintThread.start();
    }

    /**
     * Must run before setThumbnail or paint: it creates items, itemRect and font, which
     * layoutItems and paint read.
     */
    public final void setup(Object display, String[] names, String statusText, MenuListener listener) {
        parentDisplay = display;
        this.listener = listener;
        TextRenderer.setFontIndex(AppConfig.fontIndex);
        margin = AppConfig.barHeightForWidth(screenWidth);
        title = statusText;
        scrollable = false;
        items = new JsonObjectParser[names.length];
        itemNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new JsonObjectParser(null, "");
            itemNames[i] = names[i];
        }
        if (headerImage == null) {
            headerImage = ImageUtil.loadImage("/Image/header.png");
        }
        if (selectImage == null) {
            selectImage = ImageUtil.loadImage("/Image/select.png");
        }
        labels = new String[itemNames.length];
        for (int i = 0; i < itemNames.length; i++) {
            // Only a name that splits into exactly two parts sets a label and text; otherwise
            // labels[i] stays null, and that null is what the select and back keys would pass to
            // the listener.
            String[] parts = ImageUtil.split(itemNames[i], "|");
            if (parts.length == 2) {
                labels[i] = parts[0].trim();
                items[i].setText(parts[1]);
                System.out.println(labels[i] + " | " + items[i].getText());
            }
        }
        TextRenderer.setFontIndex(AppConfig.fontIndex);
        font = TextRenderer.getFont();
        itemRect = new JsonValueParser(0, 0, 0, 0);
        selectedIndex = 0;
        firstVisible = 0;
        lastVisible = 0;
        // AppConfig.rowsOfPage must parse as an int. It is used as the page size when numbering,
        // so with "10" on page 3 the first row is shown as "21.".
        itemOffset = Integer.parseInt(AppConfig.rowsOfPage) * (currentPage - 1);
    }

    /**
     * A row is the thumbnail's height, or the font height with no thumbnail, plus 8. With a
     * 32-pixel thumbnail on a 320-pixel screen and a margin of 30, rows are 40 high and (320 - 60)
     * / 40 = 6 rows fit.
     */
    private void layoutItems() {
        itemRect.setWidth(screenWidth);
        if (thumbnail != null) {
            rowHeight = thumbnail.getHeight();
            thumbWidth = thumbnail.getWidth();
        } else {
            rowHeight = font.height;
            thumbWidth = 0;
        }
        itemRect.setHeight(rowHeight + 8);
        for (int i = 0; i < itemNames.length; i++) {
            items[i].layout(itemRect);
        }
        scrollX = thumbWidth + 10;
        visibleCount = (screenHeight - 2 * margin) / itemRect.getHeight();
        // Scrolling is enabled only when there are more items than rows; otherwise every item is
        // shown and visibleCount shrinks to the item count.
        if (visibleCount < items.length) {
            lastVisible = visibleCount;
            scrollable = true;
        } else {
            lastVisible = itemNames.length;
            visibleCount = lastVisible;
        }
    }

    public final void setSoftKeys(String left, String right, String[] menuItems) {
        subItems = menuItems;
        leftLabel = left;
        rightLabel = right;
    }

    /**
     * A thumbnail already loaded is kept, so a new path changes imagePath but not the image until
     * resetState clears it.
     */
    public final void setThumbnail(String path) {
        imagePath = path;
        if (path.length() > 0) {
            if (thumbnail == null) {
                thumbnail = ImageUtil.loadImage(path);
            }
            for (int i = 0; i < items.length; i++) {
                items[i].setImage(thumbnail);
            }
        }
        layoutItems();
        loadImages();
    }

    /**
     * Called on every paint, it does work only while an image is missing.
     */
    private void loadImages() {
        if (headerImage == null) {
            headerImage = ImageUtil.loadImage("/Image/header.png");
        }
        if (selectImage == null) {
            selectImage = ImageUtil.loadImage("/Image/select.png");
        }
        if (thumbnail == null) {
            // After loading, layoutItems resizes rows to the new image before the nested call.
            if (imageId >= 0 && imagePath.length() > 0) {
                // One indexed thumbnail shared by every item
                thumbnail = ImageUtil.loadImageFrame(imageId, imagePath);
                for (int i = 0; i < items.length; i++) {
                    items[i].setImage(thumbnail);
                }
                layoutItems();
                loadImages();
            } else if (imageIds.length > 0 && imagePath.length() > 0) {
                // A separate indexed thumbnail per item
                for (int i = 0; i < items.length; i++) {
                    // Each row gets its own frame, so imageIds needs an entry per item. thumbnail
                    // ends as the last row's frame, and layoutItems sizes every row from it.
                    thumbnail = ImageUtil.loadImageFrame(imageIds[i], imagePath);
                    items[i].setImage(thumbnail);
                }
                layoutItems();
                loadImages();
            } else if (imagePath.length() > 0) {
                setThumbnail(imagePath);
            }
        }
    }

    /**
     * Clears the images and returns to page 1, so the next paint loads thumbnails again through
     * loadImages from whatever imagePath and imageId are then set.
     */
    private void resetState() {
        for (int i = 0; i < items.length; i++) {
            items[i].setImage((Image) null);
        }
        currentPage = 1;
        thumbnail = null;
        pendingReload = false;
        imagesLoaded = false;
    }

    public final void paint(Graphics g) {
        loadImages();
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Rows start just below the top bar, which is margin high.
        int y = margin + 2;
        TextRenderer.setFontIndex(AppConfig.fontIndex);
        for (int index = firstVisible; index < firstVisible + visibleCount; index++) {
            items[index].getRect().setX(5);
            items[index].getRect().setY(y);
            g.setColor(15068662);
            g.drawRect(-1, items[index].getRect().getY(), items[index].getRect().getWidth() + 1, items[index].getRect().getHeight());
            if (index == selectedIndex) {
                // The highlight image is rescaled every frame to the current row height before it
                // is tiled across the row.
                selectImage = ImageUtil.scaleImage(selectImage, selectImage.getWidth(), itemRect.getHeight());
                for (int x = 0; x < AppConfig.screenWidth; x += selectImage.getWidth()) {
                    g.drawImage(selectImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
                TextRenderer.drawText(g, String.valueOf(itemOffset + index + 1) + ". " + items[index].getText(), scrollX, y + (itemRect.getHeight() - font.height) / 2 + 1, Graphics.TOP | Graphics.LEFT, 0);
                // The text scrolls only when it is wider than the space beside the thumbnail,
                // screenWidth - thumbWidth - 10. It moves 6 pixels per paint, about 48 per second
                // at 8 frames a second. Once its right end passes the left edge, it restarts at
                // the right edge.
                if (screenWidth - thumbWidth - 5 - 5 < font.stringWidth(items[index].getText())) {
                    scrollX -= 6;
                    if (scrollX < -font.stringWidth(items[index].getText())) {
                        scrollX = screenWidth;
                    }
                }
                // The highlight is tiled again over the thumbnail strip, so scrolled text can't
                // show under the thumbnail, and the thumbnail is drawn on top.
                for (int pad = 0; pad < thumbWidth + 5; pad += selectImage.getWidth()) {
                    g.drawImage(selectImage, pad, y, Graphics.TOP | Graphics.LEFT);
                }
                if (items[index].getImage() != null) {
                    g.drawImage(items[index].getImage(), 5, y + (itemRect.getHeight() - items[index].getImage().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Unselected rows draw a thumbnail only once thumbnail is set, and they expect
                // every item to have its image by then.
                if (thumbnail != null) {
                    int thumbX = items[index].getRect().getX() + 1;
                    int thumbY = items[index].getRect().getY() + (items[index].getRect().getHeight() - items[index].getImage().getHeight()) / 2;
                    g.drawImage(items[index].getImage(), thumbX, thumbY, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0);
                int textX = items[index].getRect().getX() + thumbWidth + 5;
                int textY = items[index].getRect().getY() + (items[index].getRect().getHeight() - font.height) / 2 - 1;
                TextRenderer.drawText(g, String.valueOf(itemOffset + index + 1) + ". " + items[index].getText(), textX, textY, Graphics.TOP | Graphics.LEFT, 0);
            }
            y += itemRect.getHeight();
        }
        // The bars are drawn after the rows, so they cover any row that reaches into them.
        for (int x = 0; x < AppConfig.screenWidth; x += headerImage.getWidth()) {
            g.drawImage(headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(headerImage, x, AppConfig.screenHeight - headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        ImageUtil.drawStatusBar(g, title, leftLabel, rightLabel);
        // The arrows depend on the selection's place in the whole list, not in the visible window.
        if (scrollable) {
            g.setColor(30393);
            if (selectedIndex > 0) {
                g.fillTriangle(screenWidth / 2, screenHeight - margin / 2 - 7, screenWidth / 2 - 3,
                        screenHeight - margin / 2 - 1, screenWidth / 2 + 3, screenHeight - margin / 2 - 1);
            }
            if (selectedIndex < itemNames.length - 1) {
                g.fillTriangle(screenWidth / 2, screenHeight - margin / 2 + 7, screenWidth / 2 - 3,
                        screenHeight - margin / 2 + 1, screenWidth / 2 + 3, screenHeight - margin / 2 + 1);
            }
        }
        if (subMenuOpen) {
            subMenu.drawOptions(this, g, subIndex);
            // While the popup is open, this label is set again on every frame; closing the popup
            // restores it.
            rightLabel = "Tr\u1edf l\u1ea1i";
        }
        if (exitPending) {
            OptionList.drawWarning(g, "B\u1ea1n th\u1ef1c s\u1ef1 mu\u1ed1n tho\u00e1t?", 0, screenHeight - margin * 3, screenWidth, margin << 1);
        }
        if (pageCount > 1) {
            // A page text such as "2|5" is centred, with a right arrow when later pages exist and
            // a left arrow when earlier ones do.
            String pageText = String.valueOf(currentPage) + "|" + String.valueOf(pageCount);
            int x = (screenWidth - font.stringWidth(pageText)) / 2;
            int textY = screenHeight - font.height - 2;
            g.setColor(16777215);
            if (currentPage < pageCount) {
                g.fillTriangle(x + font.stringWidth(pageText) + 10, screenHeight - margin / 2,
                        x + font.stringWidth(pageText) + 3, screenHeight - margin / 2 + 4,
                        x + font.stringWidth(pageText) + 3, screenHeight - margin / 2 - 4);
            }
            if (currentPage > 1) {
                g.fillTriangle(x - 10, screenHeight - margin / 2, x - 3, screenHeight - margin / 2 + 4, x - 3, screenHeight - margin / 2 - 4);
            }
            TextRenderer.drawText(g, pageText, x, textY, Graphics.TOP | Graphics.LEFT, 16777215);
        }
    }

    public final String getSelectedName() {
        return items[selectedIndex].getText();
    }

    public final String getSelectedLabel() {
        return labels[selectedIndex];
    }

    public final boolean isSubMenuOpen() {
        return subMenuOpen;
    }

    public final void setSubMenuOpen(boolean open) {
        subMenuOpen = open;
    }

    /**
     * Repaints eight times a second for the life of the canvas, which keeps the scrolling text
     * moving without key presses.
     */
    public final void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(125L);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Three modes are checked in order: the exit prompt, the plain list, then the options popup.
     */
    protected final void keyPressed(int keyCode) {
        if (exitPending) {
            if (keyCode == -6) {
                MainMidlet.getMidlet().destroyApp(true);
            } else if (keyCode == -7) {
                exitPending = false;
                leftLabel = "T\u00f9y ch\u1ecdn";
                rightLabel = "Tho\u00e1t";
            }
        } else if (!subMenuOpen) {
            // Trace with 10 items and 6 visible rows, moving up from row 0: the index becomes -1,
            // the window shifts to -1..5, then the wrap sets the index to 9 and the window to
            // 4..10.
            if (keyCode == -1) {
                scrollX = thumbWidth + 10;
                if (selectedIndex >= 0) {
                    selectedIndex--;
                }
                if (selectedIndex < firstVisible) {
                    firstVisible--;
                    lastVisible--;
                }
                if (selectedIndex < 0) {
                    selectedIndex = items.length - 1;
                    lastVisible = selectedIndex + 1;
                    firstVisible = selectedIndex + 1 - visibleCount;
                }
            } else if (keyCode == -2) {
                scrollX = thumbWidth + 10;
                if (selectedIndex < items.length) {
                    selectedIndex++;
                }
                if (selectedIndex > lastVisible - 1) {
                    firstVisible++;
                    lastVisible++;
                }
                if (selectedIndex > items.length - 1) {
                    selectedIndex = 0;
                    firstVisible = selectedIndex;
                    lastVisible = firstVisible + visibleCount;
                }
            } else if (keyCode == -4) {
                // The listener is told only if the page changed, and it gets index 0 and an empty
                // label.
                if (currentPage < pageCount) {
                    currentPage++;
                    pageDirty = true;
                }
                if (pageDirty) {
                    listener.onMenuAction(this, keyCode, 0, "");
                    pageDirty = false;
                }
            } else if (keyCode == -3) {
                if (currentPage > 1) {
                    currentPage--;
                    pageDirty = true;
                }
                if (pageDirty) {
                    listener.onMenuAction(this, keyCode, 0, "");
                    pageDirty = false;
                }
            } else if (keyCode == -5) {
                // resetState runs first, so the listener sees currentPage back at 1 and thumbnails
                // cleared.
                resetState();
                listener.onMenuAction(this, keyCode, selectedIndex, labels[selectedIndex]);
            } else if (keyCode == -6) {
                // With soft-key items the popup opens; without them the key goes straight to the
                // listener with the selected row.
                if (subItems != null && subItems.length > 0) {
                    if (subMenu == null) {
                        subMenu = new OptionList();
                    }
                    subMenu.setOptions("", "", subItems);
                    subMenuOpen = true;
                } else {
                    listener.onMenuAction(this, -6, selectedIndex, labels[selectedIndex]);
                }
            } else if (keyCode == -7) {
                resetState();
                // With a parent screen the display switches back to it before the listener is
                // told. Without one, the exit prompt opens instead.
                if (parentDisplay != null) {
                    MainMidlet.getMidlet().getDisplay().setCurrent((Displayable) parentDisplay);
                    listener.onMenuAction(this, keyCode, selectedIndex, labels[selectedIndex]);
                } else {
                    if (subMenu == null) {
                        subMenu = new OptionList();
                    }
                    subMenu.setOptions("", "", null);
                    exitPending = true;
                    leftLabel = "C\u00f3";
                    rightLabel = "Kh\u00f4ng";
                }
            }
        } else if (keyCode == -1) {
            // In the popup, moving up from the first entry wraps to the last, and moving down from
            // the last wraps to the first.
            subIndex--;
            if (subIndex < 0) {
                subIndex = subItems.length - 1;
            }
        } else if (keyCode == -2) {
            subIndex++;
            if (subIndex > subItems.length - 1) {
                subIndex = 0;
            }
        } else if (keyCode == -5 || keyCode == -6) {
            resetState();
            // The listener receives the popup's index together with the main list's selected
            // label.
            listener.onMenuAction(this, keyCode, subIndex, labels[selectedIndex]);
        } else if (keyCode == -7) {
            subIndex = 0;
            subMenuOpen = false;
            rightLabel = "Tho\u00e1t";
        }
        // Repaints right away so the key's effect shows before the next timer tick.
        repaint();
    }
}
