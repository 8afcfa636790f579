package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;

/**
 * Scripted choice. Mode 0 lets the player pick an entry from a menu. Any other mode picks an entry
 * at random. Each entry has a label, an action list and a flag index, where -1 means always shown.
 */
public final class ChoiceBranch extends Action {
	private byte cancelIndex;
	private byte mode;
	private String[] labels;
	private Action[][] branches;
	private short[] flagIndices;
	private SpriteBank menu;

	/**
	 * Stream layout: cancelIndex byte, mode byte, entry count short, then for each entry an
	 * action count short, the label (UTF), the flag index short and that many actions. A read
	 * failure is printed and leaves the remaining entries null.
	 */
	public ChoiceBranch(DataInputStream in) {
		try {
			this.cancelIndex = in.readByte();
			this.mode = in.readByte();
			this.branches = new Action[in.readShort()][];
			this.labels = new String[this.branches.length];
			this.flagIndices = new short[this.labels.length];
			for (int i = 0; i < this.branches.length; i++) {
				this.branches[i] = new Action[in.readShort()];
				this.labels[i] = in.readUTF();
				this.flagIndices[i] = in.readShort();
				for (int j = 0; j < this.branches[i].length; j++)
					this.branches[i][j] = Action.read(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute(GameState state, EventTrigger2 context) {
		int enabledCount = 0;
		for (int j = 0; j < this.labels.length; j++)
			if ((this.flagIndices[j] == -1) || state.flags[this.flagIndices[j]])
				enabledCount++;
		// With no enabled entry nothing is shown or run. This also keeps nextEnabled and
		// prevEnabled from recursing forever.
		if (enabledCount == 0) return;
		this.menu = SpriteBank.forId(26);
		int selected = 0;
		// Starts on the first enabled entry.
		if ((this.flagIndices[0] != -1) && !state.flags[this.flagIndices[0]]) {
			selected = nextEnabled(state, 0);
		}
		if (this.mode == 0) {
			for (;;) {
				Graphics graphics = state.graphics;
				int top = this.menu.layout(state.canvas.getHeight());
				for (int n = this.menu.regions.length - 1; n >= 0; n--) {
					switch (this.menu.regions[n].kind) {
						case 1:
							SpriteAnim anim;
							if ((anim = this.menu.regions[n].getAnimation()) != null) {
								if (this.menu.align == 0) {
									anim.draw(state.graphics, this.menu.regions[n].resolveX(state.canvas.getWidth()), this.menu.regions[n].resolveY(state.canvas.getHeight()));
								} else {
									anim.draw(state.graphics, this.menu.regions[n].x, top + this.menu.regions[n].y);
								}
								anim.advanceTimed(GameCanvas2.deltaTime);
							}
							break;
						case 2:
							// Only enabled labels take a line, so hidden entries leave no gap. The
							// region height is divided by 3 to get the line height.
							int lineHeight = this.menu.regions[n].height / 3;
							int line = 0;
							state.graphics.setColor(this.menu.regions[n].color);
							top += this.menu.regions[n].y;
							for (int k = 0; k < this.labels.length; k++) {
								int lineY = top + line * lineHeight;
								if ((this.flagIndices[k] == -1) || state.flags[this.flagIndices[k]]) {
									line++;
									if (k == selected)
										graphics.setColor(16777215);
									else
										graphics.setColor(45, 64, 32);
									graphics.drawString(this.labels[k], this.menu.regions[n].x, lineY, 0);
								}
							}
							break;
						default:
							break;
					}
				}
				int keyStates;
				// Polls keys every frame until confirm. 2 and 64 step to the previous and next
				// enabled entry, wrapping around, once a press.
				if ((keyStates = state.canvas.getKeyStates()) == GameCanvas.UP_PRESSED) {
					selected = prevEnabled(state, selected);
					core.Engine.screen.clearKeys();
				} else if (keyStates == GameCanvas.DOWN_PRESSED) {
					selected = nextEnabled(state, selected);
					core.Engine.screen.clearKeys();
				} else if (keyStates == GameCanvas.FIRE_PRESSED) {
					break;
				}
				state.canvas.flushGraphics();
			}
		} else {
			// The random pick ignores the flags, so it can land on a hidden entry.
			selected = (byte) new Random().nextInt(this.labels.length);
		}
		// In mode 0, choosing the entry equal to cancelIndex runs nothing. For example, with
		// cancelIndex 0, picking entry 0 skips all actions. A random pick always runs its branch.
		if ((selected != this.cancelIndex) || (this.mode != 0))
			for (int k = 0; k < this.branches[selected].length; k++)
				this.branches[selected][k].execute(state, context);
	}

	/**
	 * Wraps past the end. Termination relies on at least one enabled entry existing.
	 */
	private int nextEnabled(GameState state, int index) {
		if (++index >= this.labels.length) index = 0;
		if ((this.flagIndices[index] != -1) && !state.flags[this.flagIndices[index]])
			return nextEnabled(state, index);
		return index;
	}

	private int prevEnabled(GameState state, int index) {
		if (--index < 0) index = this.labels.length - 1;
		if ((this.flagIndices[index] != -1) && !state.flags[this.flagIndices[index]])
			return prevEnabled(state, index);
		return index;
	}
}
