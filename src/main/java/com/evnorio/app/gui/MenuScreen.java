/*
 * Shows the children of a TreeNode category as a scrolling list with one highlighted row, and lets
 * the user go down into subcategories, go back up, open leaf entries in other screens, or send an
 * item. reload recomputes row geometry and the visible window firstIndex..lastIndex whenever the
 * category changes. paint draws only that window, using one ScrollItem for the selected row and
 * another for the rest. moveUp and moveDown wrap around at the ends and slide the window one row
 * at a time. onFire acts on the runtime type of the selected child, either changing the category
 * in place or handing off to a dialog, an HTTP request or a background send thread.
 */
package com.evnorio.app.gui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.Item;
import unnamed.NodeList;
import unnamed.Pair;
import unnamed.RmsStore;
import unnamed.SmsRecord;
import unnamed.TreeNode;

public final class MenuScreen extends BaseCanvas
{

    /**
     * The list starts 35 pixels down; reload then builds the renderers and the window for the
     * given node.
     */
    public MenuScreen(MainCanvas mainCanvas, TreeNode treeNode)
    {
        super(mainCanvas);
        top = 35;
        highlightColor = Resources.colorAccent;
        owner = mainCanvas;
        category = treeNode;
        AppState.selectedName = treeNode.getName();
        reload();
    }

    /**
     * Resets the selection to the first row and rebuilds the layout for the current category, so
     * it must run after every change of category.
     */
    public final void reload()
    {
        selected = 0;
        // an empty category has nothing to show, so go back up
        if(category.childCount() == 0)
            onRightSoftKey();
        AppState.selectedName = category.getName();
        super.owner.showTitle();
        rowHeight = Resources.goalIconsSmall[1].getHeight() + 8;
        // Number of rows that fit between top and a 24-pixel bottom margin. Example: screenHeight
        // 320, top 35, icon height 16 gives rowHeight 24 and pageSize (320-35-24)/24 = 10. The
        // field is static, so every MenuScreen shares it and each reload overwrites it.
        pageSize = (Resources.screenHeight - top - 24) / rowHeight;
        rowGap = 2;
        normalRenderer = new ScrollItem(super.owner);
        normalRenderer.highlightColor = highlightColor;
        normalRenderer.selected = false;
        selectedRenderer = new ScrollItem(super.owner);
        selectedRenderer.highlightColor = highlightColor;
        // The width stays 12 pixels short of the screen, and paint adds 8 back when there is no
        // scroll bar to make room for.
        baseWidth = Resources.screenWidth - 12;
        itemWidth = baseWidth;
        textX = 2;
        // Because selected was just set to 0, this always yields firstIndex 0 here.
        if(selected < pageSize)
            firstIndex = 0;
        else
            firstIndex = (selected - pageSize) + 1;
        // lastIndex is inclusive. Example: 25 children with pageSize 10 gives 9, while 4 children
        // give 3.
        if(pageSize < category.childCount())
            lastIndex = (firstIndex + pageSize) - 1;
        else
            lastIndex = category.childCount() - 1;
    }

    public final void paint(Graphics g)
    {
        // The labels are set on every paint, so another screen that changes them is overridden
        // whenever this one redraws.
        AppState.softKeyLabels = (new String[] {
            Resources.optionsLabel, "", Resources.backLabel
        });
        g.setColor(0xffffff);
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        if(pageSize < category.childCount())
            itemWidth = baseWidth;
        else
            itemWidth = baseWidth + 8;
        int y = this.top;
        g.setFont(Resources.smallFont);
        // Clipping starts at top, so rows cannot draw into the area above the list.
        g.setClip(0, this.top, Resources.screenWidth, Resources.screenHeight - this.top);
        int i = this.firstIndex;
        while (i <= this.lastIndex) 
        {
            // The first visible row sits at top, and each later row is rowHeight + rowGap lower.
            // Example: rowHeight 24 and gap 2 place rows at 35, 61 and 87.
            y += i == this.firstIndex ? 0 : this.rowHeight + this.rowGap;
            // The label depends on the child's type: a name, a key, the sender with a preview and
            // the date, or the first tag. A child of any other type keeps whatever text the reused
            // renderer last had.
            if(this.selected == i)
            {
                selectedRenderer.setIcon(Resources.ballItemImage);
                selectedRenderer.setBounds(this.textX, y, this.itemWidth, this.rowHeight);
                if(category.getChild(i) instanceof TreeNode)
                    selectedRenderer.setText(((TreeNode)category.getChild(i)).getName());
                else if(category.getChild(i) instanceof Pair)
                    selectedRenderer.setText(((Pair)category.getChild(i)).getKey());
                else if(category.getChild(i) instanceof SmsRecord)
                {
                	String text  = ((SmsRecord)category.getChild(i)).getBody();
                    // The body is cut to AppState.previewLength characters, or kept whole if shorter,
                    // and "..." is always appended. Example: previewLength 10 and a 25-character body
                    // shows the first 10.
                    selectedRenderer.setText((new StringBuffer())
                    		.append(((SmsRecord)category.getChild(i)).getSender())
                    		.append("  ")
                    		.append(((SmsRecord)category.getChild(i)).getBody().substring(0, AppState.previewLength > text.length() ? text.length() : AppState.previewLength))
                    		.append("...  ")
                    		.append(((SmsRecord)category.getChild(i)).getDate())
                    		.toString());
                } else if(category.getChild(i) instanceof Item)
                    selectedRenderer.setText(((Item)category.getChild(i)).getTags()[0]);
                selectedRenderer.draw(g);
            } else
            {
                // Same labelling as the selected branch, but drawn with the non-selected renderer.
                normalRenderer.setIcon(Resources.ballItemImage);
                normalRenderer.setBounds(this.textX, y, this.itemWidth, this.rowHeight);
                if(category.getChild(i) instanceof TreeNode)
                    normalRenderer.setText(((TreeNode)category.getChild(i)).getName());
                else if(category.getChild(i) instanceof Pair)
                    normalRenderer.setText(((Pair)category.getChild(i)).getKey());
                else if(category.getChild(i) instanceof SmsRecord)
                {
                	String text  = ((SmsRecord)category.getChild(i)).getBody();
                    normalRenderer.setText((new StringBuffer())
                    		.append(((SmsRecord)category.getChild(i)).getSender())
                    		.append("  ")
                    		.append(((SmsRecord)category.getChild(i)).getBody().substring(0, AppState.previewLength > text.length() ? text.length() : AppState.previewLength))
                    		.append("...  ")
                    		.append(((SmsRecord)category.getChild(i)).getDate())
                    		.toString());
                } else if(category.getChild(i) instanceof Item)
                    normalRenderer.setText(((Item)category.getChild(i)).getTags()[0]);
                normalRenderer.draw(g);
            }
            i++;
        }
        // The scroll bar appears only when there are more children than rows, and it uses the
        // selection index as its position.
        if(pageSize < category.childCount())
            DrawUtil.drawScrollBar(g, Resources.screenWidth - 9, top, Resources.screenHeight - Resources.iconBarImage.getHeight() - 12 + 2, pageSize, selected, category.childCount());
        // The base canvas paints last, on top of the list.
        super.paint(g);
    }

    /**
     * At the first row the selection wraps to the last child and the window shows the final page.
     * Example: 25 children with pageSize 10 give selected 24, lastIndex 24 and firstIndex 15.
     * Otherwise the window slides up one row only when the selection leaves it. Always returns
     * true.
     */
    final boolean moveUp()
    {
        if(selected == 0)
        {
            selected = category.childCount() - 1;
            lastIndex = category.childCount() - 1;
            if(pageSize < category.childCount())
                firstIndex = (lastIndex - pageSize) + 1;
            else
                firstIndex = 0;
        } else
        {
            selected--;
            if(selected < firstIndex)
            {
                firstIndex--;
                lastIndex--;
            }
        }
        return true;
    }

    /**
     * At the last row the selection wraps to 0 and the first page is shown. Otherwise the window
     * slides down one row when the selection passes lastIndex. Example: window 0..9 with selected
     * 9 moving down becomes window 1..10 with selected 10.
     */
    final boolean moveDown()
    {
        if(selected == category.childCount() - 1)
        {
            selected = 0;
            firstIndex = 0;
            if(pageSize < category.childCount())
                lastIndex = pageSize - 1;
            else
                lastIndex = category.childCount() - 1;
        } else
        {
            selected++;
            if(selected > lastIndex)
            {
                lastIndex++;
                firstIndex++;
            }
        }
        return true;
    }

    /**
     * Picks a list of option ids from the category name and the selected child's type, then opens
     * them as an options overlay.
     */
    public final void onLeftSoftKey()
    {
        short ids[];
        // A category with exactly this name gets four options when it has at least one child and
        // two when it is empty, whatever row is selected.
        if(category.getName().equals("H\u1ed9p tin"))
        {
            if(category.childCount() >= 1)
                ids = (new short[] {
                    39, 46, 7, 8
                });
            else
                ids = (new short[] {
                    39, 46
                });
        } else
        if(category.getChild(selected) instanceof TreeNode)
            ids = (new short[] {
                1, 39, 13
            });
        else
        if(category.getChild(selected) instanceof Item)
            ids = (new short[] {
                9, 39, 13
            });
        else
            ids = (new short[] {
                39, 13
            });
        MenuList menuList = new MenuList(super.owner, ids, null, Resources.optionsLabel);
        super.owner.setOverlay(menuList);
    }

    /**
     * Climbs one level and reloads. When the parent is AppState.itemList, the top of this tree, it
     * leaves the screen and navigates to AppState.menuId instead.
     */
    public final void onRightSoftKey()
    {
        if(category.getParent() != AppState.itemList)
        {
            category = category.getParent();
            reload();
        } else
        {
            super.owner.navigate(AppState.menuId);
        }
    }

    public final void handleKey(int key)
    {
        super.handleKey(key);
    }

    /**
     * Returns at once for an empty category, so getChild(selected) is never called with no
     * children.
     */
    protected final void onFire()
    {
        if(category.childCount() == 0)
            return;
        if(category.getChild(selected) instanceof TreeNode)
        {
            TreeNode node = (TreeNode)category.getChild(selected);
            // A node that already has children becomes the current category directly.
            if(node.childCount() > 0)
            {
                category = node;
                reload();
            } else
            {
                // try the locally stored copy before asking the server
                try
                {
                    // The record is looked up by the node's path. Its first byte is skipped, and
                    // the rest is parsed into the node only if load returns true. A missing
                    // record, a failed load or any exception falls through to the server request.
                    byte data[] = RmsStore.loadRecord("GoalMenu", node.getPath());
                    if(data != null)
                    {
                        DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
                        is.readByte();
                        if(node.load(is))
                        {
                            category = node;
                            reload();
                            return;
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // The request goes to AppState.serverUrl for this path. The category is not
                // changed here, and only the loading indicator is shown.
                System.out.println((new StringBuffer()).append("request server id:").append(node.getPath()).toString());
                (new HttpRequestTask(super.owner, node.getPath(), 0, AppState.serverUrl)).start();
                super.owner.showLoadingIndicator();
            }
        } else
        if(category.getChild(selected) instanceof Pair)
        {
            System.out.println("element instance of Page_N");
            ListScreen listScr = new ListScreen(super.owner);
            listScr.setModel((Pair)category.getChild(selected));
            super.owner.setDialog(listScr);
        } else
        if(category.getChild(selected) instanceof NodeList)
        {
            TableScreen scr = new TableScreen(super.owner);
            scr.setTable((NodeList)category.getChild(selected));
            super.owner.setDialog(scr);
        } else
        if(category.getChild(selected) instanceof SmsRecord)
        {
            // A message is shown in a ListScreen by wrapping its sender and body in a Pair.
            SmsRecord sms = (SmsRecord)category.getChild(selected);
            ListScreen scr = new ListScreen(super.owner);
            scr.setModel(new Pair(sms.getSender(), sms.getBody(), 3));
            super.owner.setDialog(scr);
        } else
        if(category.getChild(selected) instanceof Item)
            if(((TreeNode)AppState.itemList.getChild(0)).childCount() > 15)
            {
                ((TreeNode)AppState.itemList.getChild(0)).removeChild(0);
                sendSelected();
            } else
            {
                sendSelected();
            }
    }

    /**
     * Assumes the selected child is an Item, because the cast is unchecked. ResultHandler runs on
     * its own thread with this screen and the item, so the key handler returns at once.
     */
    public final void sendSelected()
    {
        Item finalItem = (Item)category.getChild(selected);
        Thread resultHandleThread = new Thread(new ResultHandler(this, finalItem));
        resultHandleThread.start();
    }

    private static int pageSize = 0;
    /**
     * The node whose children are listed, replaced on drill-down and on going back.
     */
    TreeNode category;
    private int top;
    private int highlightColor;
    /**
     * Index into category's children, kept within firstIndex..lastIndex by the move methods.
     */
    int selected;
    /**
     * Inclusive bounds of the visible rows, which span at most pageSize children.
     */
    private int firstIndex;
    private int lastIndex;
    private ScrollItem selectedRenderer;
    private ScrollItem normalRenderer;
    private int rowHeight;
    private int textX;
    private int baseWidth;
    private int itemWidth;
    private int rowGap;
}
