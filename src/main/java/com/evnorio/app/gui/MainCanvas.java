/*
 * The central canvas, which holds the app's layered views: a current screen, a dialog, an overlay
 * menu, an alert and a loading indicator. Keys go to the topmost of alert, overlay, dialog and
 * screen. paint draws dialog or screen, then overlay, alert and status bar, unless the loading
 * indicator replaces all of them. navigate builds screens by id and loads category data from the
 * RMS cache or over HTTP. onDataReceived decodes each reply by its first byte into a notice, tree
 * data, a table or version info.
 */
package com.evnorio.app.gui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import unnamed.NodeList;
import unnamed.Pair;
import unnamed.RmsStore;
import unnamed.SmsHandler;
import unnamed.TreeNode;

public final class MainCanvas extends KeyMappedCanvas implements DataListener {
	private Display display;
	private int screenId;
	public BaseCanvas currentScreen;
	/**
	 * A shared static value that getCounter reads, nextCounter increments and resetCounter zeroes.
	 */
	private static int counter;
	private MenuList overlay;
	private BaseCanvas alert;
	private BaseCanvas dialog;
	private LoadingIndicator loadingIndicator;
	public Buffee midlet;
	SlideMessage statusBar;
	SmsHandler messenger;
	private final Timer titleTimer = new Timer();

	MainCanvas(Buffee buffee) {
		this.screenId = 3;
		try {
			this.midlet = buffee;
			Resources.screenWidth = this.getWidth();
			Resources.screenHeight = this.getHeight();
			Resources.loadFonts();
			Resources.loadCommonImages();
			// The width left after a 30-pixel margin and a 14-letter sample string, divided by the
			// width of "a" plus 3. For example, width 240, a sample width of 100 and an "a" width
			// of 7 give (240-30-100)/10 = 11.
			AppState.previewLength = (Resources.screenWidth - 30 - Resources.tahomaFont
					.stringWidth("ABCDEFGHIKLMNO"))
					/ (Resources.tahomaFont.stringWidth("a") + 3);
			System.out.println("so ban tin duoc phep doc:"
					+ AppState.previewLength);
			this.display = Display.getDisplay(buffee);
			this.display.setCurrent(this);
			this.messenger = new SmsHandler(this);
			this.statusBar = new SlideMessage("", this);

			this.statusBar.setBounds(0, 2, Resources.screenWidth, 25);
			// PollTask runs once, 3 seconds after construction, on the same Timer that showTitle
			// uses.
			this.titleTimer.schedule(new PollTask(this), 3000L);
		} catch (IOException iOException) {
			// If a loading step throws, every step after it is skipped, including the display,
			// messenger and statusBar setup.
			iOException.printStackTrace();
		}
	}

	/**
	 * Ids below 10 choose a top-level screen; ids other than 1, 3, 4 and 6 leave currentScreen
	 * null. Ids 10 to 29 open itemList child menuId-10 as a MenuScreen. Ids of 30 and above only
	 * record the id and clear the overlay.
	 */
	public final void navigate(short menuId) {
		this.screenId = menuId;
		this.overlay = null;
		if (menuId < 10) {
			if (this.currentScreen != null) {
				this.currentScreen.stopThread();
				this.currentScreen = null;
			}
			switch (menuId) {
				case 1: {
					this.currentScreen = new LoadingScreen(this);
					this.currentScreen.autoStart = true;
					this.currentScreen.startThread();
					break;
				}
				case 3: {
					this.currentScreen = new ItemGridScreen(this);
					AppState.menuLevel = 0;
					break;
				}
				case 4: {
					this.currentScreen = new MessageListScreen(this);
					AppState.menuLevel = 0;
					break;
				}
				case 6: {
					this.currentScreen = new TableScreen(this);
					break;
				}
			}
		} else if (menuId < 30) {
			if (this.currentScreen != null) {
				this.currentScreen.stopThread();
				this.currentScreen = null;
			}
			TreeNode treeNode = (TreeNode) AppState.itemList
					.getChild(menuId - 10);
			// Category index 0 (id 10) is opened even when empty. Any other empty category is
			// first refilled from the "GoalMenu" record keyed by its path.
			if (menuId != 10 && treeNode.childCount() == 0) {
				try {
					byte[] data;
					if ((data = RmsStore.loadRecord("GoalMenu", treeNode
							.getPath())) == null) {
						// The throw jumps straight to the catch when nothing is cached, leaving
						// the node empty.
						throw new Exception();
					}
					// The cached bytes are a full reply saved by onDataReceived, so the leading
					// response-type byte is skipped before the tree is loaded.
					System.out.println("data size:" + data.length);
					DataInputStream dataInputStream;
					(dataInputStream = new DataInputStream(
							new ByteArrayInputStream(data))).readByte();
					treeNode.load(dataInputStream);
					dataInputStream.close();
				} catch (Exception ignored) {
				}
				// Still empty: show the main menu under a loading indicator, start a network fetch,
				// and return; the reply opens the category.
				if (treeNode.childCount() == 0) {
					this.navigate(AppState.menuId);
					this.showLoadingIndicator();
					new HttpRequestTask(this, treeNode.getPath(), 0,
							AppState.serverUrl).start();
					return;
				}
			}
			this.currentScreen = new MenuScreen(this, treeNode);
			// menuLevel 1 tells onDataReceived that the next type-31 reply belongs to this
			// MenuScreen.
			AppState.menuLevel = 1;
		}
		this.repaint();
	}

	private void clearLoadingIndicator() {
		if (this.loadingIndicator != null) {
			this.loadingIndicator = null;
		}
	}

	public final void showLoadingIndicator() {
		this.loadingIndicator = new LoadingIndicator(this);
	}

	public final void setOverlay(MenuList overlay) {
		this.overlay = overlay;
		this.repaint();
	}

	public final void setDialog(BaseCanvas dialog) {
		// The old dialog's thread is stopped before it is replaced, so two dialog threads never
		// run at once.
		if (this.dialog != null) {
			this.dialog.stopThread();
			this.dialog = null;
		}
		this.dialog = dialog;
		this.repaint();
	}

	public final void reset() {
		this.clearLoadingIndicator();
		if (this.dialog != null) {
			this.dialog.stopThread();
			this.dialog = null;
		}
		System.gc();
		this.repaint();
	}

	/**
	 * Closes the dialog that is shown: an alert if there is one, else the dialog.
	 */
	public final void destroyView() {
		if (this.alert != null) {
			this.clearAlert();
		} else {
			this.reset();
		}
	}

	final void clearOverlay() {
		this.overlay = null;
	}

	public final void setAlert(BaseCanvas alert) {
		this.alert = alert;
	}

	public final void clearAlert() {
		if (this.alert != null) {
			this.alert = null;
		}
	}

	public final void onRepeat(int key) {
		// Repeats are fed back through keyPressed. normalizeKey leaves already-normalized codes
		// unchanged, so a held key acts like repeated presses.
		this.keyPressed(key);
	}

	public final void onAction(int key) {
		// Any key press removes the loading indicator before it is dispatched, and every press
		// ends with a repaint.
		this.clearLoadingIndicator();
		if (this.alert != null) {
			this.alert.handleKey(key);
		} else if (this.overlay != null) {
			this.overlay.handleKey(key);
		} else if (this.dialog != null) {
			this.dialog.handleKey(key);
		} else if (this.currentScreen != null) {
			this.currentScreen.handleKey(key);
		}
		this.repaint();
	}

	protected final void paint(Graphics graphics) {
		if (this.loadingIndicator != null) {
			this.loadingIndicator.draw(graphics);
		} else {
			if (this.dialog != null) {
				this.dialog.paint(graphics);
			} else if (this.currentScreen != null) {
				this.currentScreen.paint(graphics);
			}
			if (this.overlay != null) {
				this.overlay.paint(graphics);
			}
			if (this.alert != null) {
				this.alert.paint(graphics);
			}
			this.statusBar.draw(graphics);
		}
		System.gc();
	}

	/**
	 * Each non-version reply records payload in AppState.readPayloads. data must begin with a
	 * response-type byte.
	 */
	public final void onDataReceived(byte[] data, String payload) {
		DataInputStream dataInputStream;
		// Drops the loading indicator and any open dialog before handling the reply. bytesReceived
		// accumulates the bytes received.
		this.reset();
		if (data != null) {
			AppState.bytesReceived += data.length;
		}
		if (data == null || data.length == 0) {
			System.out.println("co su co mang");
			Pair pair = new Pair(Resources.noticeTitle,
					"Su co mang, vui long kiem tra lai cau hinh cua thiet bi", 3);
			// reset has just cleared dialog, so a new ListScreen always carries this notice.
			if (this.dialog == null) {
				this.dialog = new ListScreen(this);
			}
			((ListScreen) this.dialog).setModel(pair);
			this.repaint();
			return;
		}
		dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
		byte responseType = 0;
		try {
			responseType = dataInputStream.readByte();
		} catch (Exception exception) {
			exception.printStackTrace();
			this.reset();
			return;
		}
		// Types 1, 2 and any unlisted type only log, then fall through to the payload bookkeeping
		// below.
		switch (responseType) {
			case 0: {
				Pair pair = new Pair(Resources.noticeTitle,
						"Hiện tại nội dung này chưa cập nhập, quý khách vui lòng trở lại sau.", 3);
				if (this.dialog == null) {
					this.dialog = new ListScreen(this);
				}
				((ListScreen) this.dialog).setModel(pair);
				this.repaint();
				return;
			}
			case 1: {
				System.out.println("loi security");
				break;
			}
			case 2: {
				System.out.println("loi server");
				break;
			}
			case 31: {
				TreeNode treeNode = null;
				// menuLevel says which screen asked: 0 for the top list, 1 for a MenuScreen.
				if (AppState.menuLevel == 0) {
					// The reply fills the category at AppState.selectedIndex, and navigate with
					// that index plus 10 then opens it.
					treeNode = (TreeNode) AppState.itemList
							.getChild(AppState.selectedIndex);
					if (treeNode.load(dataInputStream)) {
						this.reset();
						this.navigate((short) (AppState.selectedIndex + 10));
					} else {
						System.out.println("read false");
					}
				} else if (AppState.menuLevel == 1) {
					treeNode = (TreeNode) ((MenuScreen) this.currentScreen).category
							.getChild(((MenuScreen) this.currentScreen).selected);
					// After a successful load, onFire runs the MenuScreen's current selection
					// again, now with data.
					if (treeNode.load(dataInputStream)) {
						((MenuScreen) this.currentScreen).onFire();
					} else {
						System.out.println("read false");
					}
				}
				// Only an expanded node is cached. The whole reply, type byte included, is stored,
				// which is what navigate expects when it reads the cache back.
				if (!treeNode.isExpanded()) {
					break;
				}
				RmsStore.saveRecord("GoalMenu", treeNode.getPath(), data);
				break;
			}
			case 32:
			case 33: {
				Pair pair;
				if (!(pair = new Pair()).load(dataInputStream)) {
					System.out.println("read false");
					break;
				}
				// Types 32 and 33 show the decoded pair in a fresh ListScreen.
				this.dialog = new ListScreen(this);
				((ListScreen) this.dialog).setModel(pair);
				break;
			}
			case 34: {
				NodeList nodeList;
				if (!(nodeList = new NodeList()).load(dataInputStream)) {
					System.out.println("read table false");
					System.out.println("loi security");
					break;
				}
				this.dialog = new TableScreen(this);
				((TableScreen) this.dialog).setTable(nodeList);
				System.out.println("read table success");
				System.out.println("loi security");
				break;
			}
			case 53: {
				System.out.println("new version");
				try {
					String buildStamp = dataInputStream.readUTF();
					String updateUrl = dataInputStream.readUTF();
					AppState.statusText = dataInputStream.readUTF();
					// statusText is always overwritten. updateUrl changes only when the reply
					// carries non-blank text.
					if (updateUrl.trim().length() > 0) {
						AppState.updateUrl = updateUrl;
					}
					// A new non-blank build stamp deletes both RMS stores, the in-memory records
					// and every category's children, so all menus are fetched again.
					if (buildStamp.trim().length() > 0
							&& !buildStamp.equals(Resources.buildStamp)) {
						Resources.buildStamp = buildStamp;
						RmsStore.deleteStore("GoalMenu");
						RmsStore.deleteStore("GoalMap");
						RmsStore.records.removeAllElements();
						for (int i = 0; i < AppState.itemList
								.childCount(); ++i) {
							((TreeNode) AppState.itemList.getChild(i))
									.clearChildren();
						}
						System.gc();
					}
				} catch (IOException iOException) {
					iOException.printStackTrace();
				}
				this.repaint();
				// Returns early, so version replies never enter readPayloads.
				return;
			}
		}
		if (!AppState.readPayloads.contains(payload)) {
			AppState.readPayloads.addElement(payload);
			System.out.println("menu is read is:" + payload);
		}
		// New payloads are added one at a time, so the list holds at most 50. Adding the 51st
		// drops the one at index 0.
		if (AppState.readPayloads.size() > 50) {
			AppState.readPayloads.removeElementAt(0);
		}
		this.repaint();
		try {
			dataInputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void onData(byte[] data) {
	}

	public final void showTitle() {
		System.out.println("displayTitle");
		this.statusBar.showText(AppState.selectedName, 1);
		// The title stays in the status bar until RefreshTask runs, 3 seconds later.
		this.titleTimer.schedule(new RefreshTask(this), 3000L);
	}

	static int getCounter() {
		return counter;
	}

	/**
	 * Resets counter to 0 and always returns 0.
	 */
	static int resetCounter(int n) {
		counter = 0;
		return 0;
	}

	static int nextCounter() {
		// Post-increment: the first call after resetCounter returns 0 and leaves counter at 1.
		return counter++;
	}
}
