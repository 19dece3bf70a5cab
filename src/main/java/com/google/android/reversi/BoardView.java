/*
 * Draws an 8x8 Reversi board as an Android view and runs a game between the user and a
 * MoveSearchThread engine. The view keeps its own copy of the position as 64-bit masks, where bit
 * k is row k/8 and column k%8, and recopies them from the game object after every change. Touches
 * and cursor taps go through hitTest, which turns them into key codes for handleCommand; engine
 * results also reach handleCommand, through performCommand, with a nonzero node count. makeMove
 * plays a move through the game, records undo history and starts the flip animation, and draw
 * paints the board each frame. The mode field decides which commands are accepted, and
 * saveState/restoreState keep the whole state in SharedPreferences.
 */
package com.google.android.reversi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class BoardView extends View {
    private Context context;
    private Paint boardPaint;
    private Paint blackPaint;
    private Paint whitePaint;
    private Paint hintPaint;
    private Paint statusPaint;
    private Paint selectPaint;
    private RectF pieceBounds;
    private int margin;
    /**
     * Board colour index, 0 to 6, checked and applied by setColors.
     */
    private int colorIndex;
    /**
     * 0 draws shaded stones through the per-square gradients, 1 draws plain filled stones.
     */
    private int pieceSet;
    /**
     * Null means the gradients are stale, so the next draw rebuilds them; onSizeChanged and
     * setColors clear it.
     */
    private Shader vignette;
    /**
     * One gradient per square, indexed k = 8*y + x, the same order as the board bit masks.
     */
    private Shader[] whiteShaders;
    private Shader[] blackShaders;
    private int highlightColor;

    /**
     * Ring buffers of MAX_HISTORY positions. historyIndex is the next slot to write and
     * historyCount is the number of valid entries, capped at MAX_HISTORY. The side to move is not
     * stored; popHistory works it out by toggling.
     */
    private long whiteHistory[];
    private long blackHistory[];
    private long frontHistory[];
    private int historyIndex;
    private int historyCount;
    /**
     * Holds the position the engine searches. Its blackDiscs and blackToMove fields feed this
     * view's white masks and whiteToMove, and the other way round for white.
     */
    private MoveSearchThread game;
    private int mode;
    private String status;
    private float cursorX;
    private float cursorY;
    /**
     * 0 means no stop is pending, 1 means a restart and 2 means an undo requested while the engine
     * was thinking.
     */
    private int stopRequest;
    private boolean whiteToMove;
    private long whitePieces;
    private long blackPieces;
    private long frontPieces;
    /**
     * Squares the side to move may play. It is zeroed in wait mode, so no hints or letters are
     * drawn and hitTest finds nothing.
     */
    private long legalMoves;
    /**
     * Set by makeMove from the last move; they choose which stones the animation grows or flips.
     */
    private long placedMask;
    private long flippedMask;
    private int level;
    private boolean showHints;
    private boolean showLabels;
    private boolean woodBoard;
    private boolean fullScreen;
    private boolean showOpeningDialog;
    private boolean animate;
    /**
     * animPhase runs between 0 and 1 by animStep each frame; animStep is 0 when idle, and
     * animCycles counts the reversals.
     */
    private float animPhase;
    private float animStep;
    private int animCycles;

    public BoardView(Context ctx, AttributeSet attrs, int defStyle, SharedPreferences prefs) {
	super(ctx, attrs, defStyle);
	context = ctx;
	// Paint objects.
	blackPaint = new Paint();
	blackPaint.setAntiAlias(true);
	blackPaint.setARGB(0xff, 0, 0, 0);
	statusPaint = new Paint();
	statusPaint.setAntiAlias(true);
	statusPaint.setARGB(0xff, 0, 0xff, 0);
	hintPaint = new Paint();
	hintPaint.setAntiAlias(true);
	hintPaint.setARGB(0x32, 0x14, 0x14, 0x14);
	whitePaint = new Paint();
	whitePaint.setAntiAlias(true);
	whitePaint.setARGB(0xff, 0xff, 0xff, 0xff);
	boardPaint = new Paint();
	boardPaint.setAntiAlias(true);
	boardPaint.setARGB(0xff, 0, 0, 0);
	selectPaint = new Paint();
	selectPaint.setAntiAlias(true);
	selectPaint.setARGB(0xff, 0, 0, 0);
	selectPaint.setStyle(Paint.Style.STROKE);
	selectPaint.setStrokeWidth(5);
	pieceBounds = new RectF();
	margin = 12;
	// History.
	whiteHistory = new long[MAX_HISTORY];
	blackHistory = new long[MAX_HISTORY];
	frontHistory = new long[MAX_HISTORY];
	// Initialize.
	game = new MoveSearchThread(this);
	status = null;
	// If no saved state is usable, the starting position comes from the freshly built game object.
	if (restoreState(prefs)) {
	    if (!isInitialPosition()) {
		status = context.getString(R.string.restored);
	    }
	} else {
	    mode = MODE_PLAY;
	    whiteToMove = game.blackToMove;
	    whitePieces = game.blackDiscs;
	    blackPieces = game.whiteDiscs;
	    frontPieces = game.frontierMask;
	    legalMoves = game.moveMask;
	    flippedMask = 0;
	    placedMask = 0;
	    level = DEFAULT_LEVEL;
	    showHints = true;
	    showLabels = true;
	    woodBoard = true;
	    fullScreen = false;
	    showOpeningDialog = true;
	    animate = true;
	    colorIndex = 0;
	    pieceSet = 0;
	    historyIndex = 0;
	    historyCount = 0;
	}
	// These calls run for restored values too, so an out-of-range colour or piece set read from
	// preferences falls back to 0.
	setColors(colorIndex);
	setPieces(pieceSet);
	resetAnimation();
	// Starts the cursor off the screen, so neither the square outline nor the dot is visible until
	// moveCursor is called.
	cursorX = -10;
	cursorY = -10;
	stopRequest = 0;
	if (showOpeningDialog && isInitialPosition()) {
	    showOpeningDialog();
	}
    }

    // Animation.

    private void resetAnimation() {
	animPhase = 0;
	// Only a position with a just-placed stone animates; a fresh or reset board starts still. From
	// 0, a step of 0.2 reaches phase 1 in about five frames.
	animStep = (placedMask != 0) ? 0.2f : 0;
	animCycles = 0;
    }

    // Display.

    @Override
    protected synchronized void onSizeChanged(int width, int height, int oldw, int oldh) {
	// Text height is a 24th of the shorter side, using integer division, e.g. 480x800 gives 20. In
	// landscape it is also capped at a tenth of the spare width: for 800x480 the spare width gives
	// 32, so 20 stays.
	int side = width < height ? width : height;
	float textSize = side / 24;
	if (width > height) {
	    float spaceSize = (width - side) / 10;
	    if (spaceSize < textSize) {
		textSize = spaceSize;
	    }
	}
	blackPaint.setTextSize(textSize);
	whitePaint.setTextSize(textSize);
	statusPaint.setTextSize(textSize);
	// margin is the line spacing for all status text, e.g. 21 for text size 20.
	margin = (int) textSize + 1;
	vignette = null;
    }

    private final void buildShaders(int side, int step, int stone) {
	// The board vignette is centred on the board and fades from the highlight colour to black over
	// one full side.
	vignette = new RadialGradient(side >>> 1, side >>> 1, side, highlightColor, 0xff000000,
		Shader.TileMode.CLAMP);
	whiteShaders = new Shader[64];
	blackShaders = new Shader[64];
	int k = 0;
	for (int y = 0; y < 8; y++) {
	    for (int x = 0; x < 8; x++, k++) {
		// With stone passed as half a square, each gradient is centred on its square, e.g. step 60
		// puts square (2,1) at (150,90).
		int px = stone + step * x;
		int py = stone + step * y;
		whiteShaders[k] = new RadialGradient(px, py, stone, 0xffffffff, 0xffbbbbbb,
			Shader.TileMode.CLAMP);
		blackShaders[k] = new RadialGradient(px, py, stone, 0xff888888, 0xff000000,
			Shader.TileMode.CLAMP);
	    }
	}
    }

    @Override
    public synchronized void draw(Canvas canvas) {
	super.draw(canvas);
	// Check dimensions.
	int screenW = getWidth();
	int screenH = getHeight();
	int minimum = screenW < screenH ? screenW : screenH;
	// step is rounded down to whole pixels, so side can be smaller than the view: 479 gives step
	// 59 and side 472. The stone radius is 2 px less than half a square, which leaves a gap inside
	// the grid.
	int step = minimum >>> 3;
	int side = step << 3;
	int half = step >>> 1;
	int stone = half - 2;
	// Some local variables to keep all drawing consistent.
	int infoX;
	int infoY;
	int statusX;
	int statusY;
	if (screenW < screenH) {
	    // Portrait mode.
	    infoX = 2;
	    // Portrait puts both the info and the status text below the board, with the status 11
	    // margins left of the board's right edge. Landscape stacks them in the space to the right.
	    statusX = side - margin * 11;
	    infoY = side + margin;
	    statusY = side + margin;
	} else {
	    // Landscape mode.
	    infoX = side + 2;
	    statusX = infoX;
	    infoY = margin;
	    statusY = side - margin * 2 - (margin / 3);
	}
	// Set up shaders when needed.
	if (vignette == null) {
	    buildShaders(minimum, step, half);
	}
	// Board.
	boardPaint.setShader(woodBoard ? vignette : null);
	// Clears the whole canvas to black, then paints the board square over it.
	canvas.drawPaint(blackPaint);
	canvas.drawRect(0, 0, side, side, boardPaint);
	// Grids.
	for (int ax = 0; ax < 9; ax++) {
	    int lx = step * ax;
	    canvas.drawLine(0, lx, side + 1, lx, blackPaint);
	    canvas.drawLine(lx, 0, lx, side + 1, blackPaint);
	}
	// Special drawing?
	boolean flipTurn = (animate && (animStep != 0));
	// Letters are shown only in play mode, the only mode in which hitTest turns taps into the
	// matching key codes.
	boolean showLetters = (showLabels && mode == MODE_PLAY);
	// Squares.
	int moves = 0;
	int white = 0;
	int black = 0;
	long m = 1L;
	int k = 0;
	for (int y = 0; y < 8; y++) {
	    for (int x = 0; x < 8; x++, k++) {
		int px = half + step * x;
		int py = half + step * y;
		Paint blackFill = blackPaint;
		Paint whiteFill = whitePaint;
		// The shared paints get this square's gradient. With pieceSet 1 they keep whatever shader
		// they have, which is null after the reset below.
		if (pieceSet == 0) {
		    blackFill.setShader(blackShaders[k]);
		    whiteFill.setShader(whiteShaders[k]);
		}
		// Pieces.
		int stoneX = stone;
		int stoneY = stone;
		if (flipTurn) {
		    if ((flippedMask & m) != 0) {
			// A flipped stone squashes vertically, becoming flat at phase 1, which looks like a
			// disc turning edge-on.
			stoneY = (int) (stone * (1 - animPhase));
			// The test is true for animCycles 0, 3 and 4. Each flipped stone therefore shows its
			// old colour, then new, old and new again, and the colour changes only while the disc
			// is flat.
			if (((animCycles + 1) & 2) == 0) {
			    stoneX = stone;
			    Paint temp = blackFill;
			    blackFill = whiteFill;
			    whiteFill = temp;
			}
		    } else if ((placedMask & m) != 0) {
			// A newly placed stone swells by up to a quarter at phase 1.
			stoneX = (int) (stone * (1 + animPhase / 4));
			stoneY = (int) (stone * (1 + animPhase / 4));
		    }
		}
		pieceBounds.set(px - stoneX, py - stoneY, px + stoneX, py + stoneY);
		// White is tested first and each square takes one branch, so a square is drawn and counted
		// once. The counts also give the game-over result below.
		if ((whitePieces & m) != 0) {
		    canvas.drawOval(pieceBounds, whiteFill);
		    white++;
		} else if ((blackPieces & m) != 0) {
		    canvas.drawOval(pieceBounds, blackFill);
		    black++;
		} else if ((legalMoves & m) != 0) {
		    moves++;
		    if (!flipTurn) {
			if (showHints) {
			    canvas.drawCircle(px, py, stone, hintPaint);
			}
			if (showLetters) {
			    blackPaint.setShader(null);
			    // moves is incremented before this, so the first legal square gets the character
			    // at index 0, the key that hitTest and handleCommand number KEYCODE_A for it.
			    canvas.drawText("ABCDEFGHIJKLMNOPQRSTUVWXYZ,.", moves - 1, moves,
				    px - margin / 3, py + margin / 3, blackPaint);
			}
		    }
		}
		m = m << 1L;
	    }
	}
	// Status lines.
	blackPaint.setShader(null);
	whitePaint.setShader(null);
	// Before the first move the title replaces the stone counts.
	if (isInitialPosition()) {
	    canvas.drawText("Reversi for Android", infoX, infoY, whitePaint);
	    canvas.drawText("by Jane Doe", infoX, infoY + margin, whitePaint);
	} else {
	    canvas.drawText(context.getString(R.string.white), infoX, infoY, whitePaint);
	    canvas.drawText(context.getString(R.string.black), infoX, infoY + margin, whitePaint);
	    canvas.drawText(context.getString(R.string.moves), infoX, infoY + margin * 2, whitePaint);
	    canvas.drawText(":  " + white, infoX + margin * 3, infoY, whitePaint);
	    canvas.drawText(":  " + black, infoX + margin * 3, infoY + margin, whitePaint);
	    canvas.drawText(":  " + moves, infoX + margin * 3, infoY + margin * 2, whitePaint);
	}
	switch (mode) {
	case MODE_PLAY:
	    canvas.drawText(whiteToMove ? context.getString(R.string.white_tm)
		    : context.getString(R.string.black_tm), statusX, statusY + margin, whitePaint);
	    break;
	// In wait mode whiteToMove names the side that moves again after makeMove's pass, so the
	// message is chosen for the other side, the one with no move.
	case MODE_WAIT:
	    canvas.drawText(whiteToMove ? context.getString(R.string.black_tp)
		    : context.getString(R.string.white_tp), statusX, statusY, whitePaint);
	    canvas.drawText(context.getString(R.string.touch_screen), statusX, statusY + margin, whitePaint);
	    break;
	case MODE_THINK:
	    canvas.drawText(context.getString(R.string.thinking), statusX, statusY + margin, whitePaint);
	    break;
	case MODE_HALT:
	    canvas.drawText(context.getString(R.string.game_over), statusX, statusY, whitePaint);
	    if (white > black) {
		canvas.drawText(context.getString(R.string.white_wins), statusX, statusY + margin, whitePaint);
	    } else if (white < black) {
		canvas.drawText(context.getString(R.string.black_wins), statusX, statusY + margin, whitePaint);
	    } else {
		canvas.drawText(context.getString(R.string.draw), statusX, statusY + margin, whitePaint);
	    }
	    break;
	}
	if (status != null) {
	    canvas.drawText(status, statusX, statusY + margin * 2, statusPaint);
	}
	// Cursor.
	boolean selected = false;
	// A cursor over the board outlines the square under it; anywhere else it is drawn as a small
	// dot.
	if (0 <= cursorX && cursorX < side && 0 <= cursorY && cursorY < side) {
	    int px = (int) cursorX / step;
	    int py = (int) cursorY / step;
	    if (px >= 0 && px < 8 && py >= 0 && py < 8) {
		int sx = px * step;
		int sy = py * step;
		canvas.drawRect(sx, sy, sx + step, sy + step, selectPaint);
		selected = true;
	    }
	}
	if (!selected) {
	    canvas.drawCircle(cursorX, cursorY, 5, whitePaint);
	    canvas.drawCircle(cursorX, cursorY, 3, blackPaint);
	}
	// Animate?
	if (flipTurn) {
	    // The phase bounces between 0 and 1, reversing at each end. After six reversals animStep
	    // is set to 0, which stops the redraws.
	    animPhase += animStep;
	    if (animPhase >= 1) {
		animPhase = 1;
		animStep = -animStep;
		animCycles++;
	    } else if (animPhase <= 0) {
		animPhase = 0;
		animStep = -animStep;
		animCycles++;
	    }
	    if (animCycles >= 6) {
		animStep = 0;
	    }
	    // Asks for the next frame ANIMATE_RATE ms later; it repeats only while flipTurn stays
	    // true.
	    postInvalidateDelayed(ANIMATE_RATE);
	}
    }

    // Game moves.

    final synchronized boolean handleCommand(int position, int result, int depth, int nodes) {
	// A nonzero node count marks an engine result; user commands arrive with 0 nodes. Codes are
	// key codes: A (29) to PERIOD (56) pick a legal square, TAB (61) is a tap on no legal square,
	// SPACE (62) abort, RIGHT_BRACKET (72) undo, AT (77) pass, PLUS (81) restart.
	// When a stop is pending, the engine's move is dropped and the pending undo or restart runs as
	// a user command instead.
	if (nodes != 0 && stopRequest > 0) {
	    // The pending request is turned into the matching user key code.
	    if (stopRequest == 2) {
		position = KeyEvent.KEYCODE_RIGHT_BRACKET;
	    } else {
		position = KeyEvent.KEYCODE_PLUS; // reset
	    }
	    // Play mode must be set first so the undo or restart below takes its non-thinking branch.
	    mode = MODE_PLAY;
	    // Restores the normal time limit, which the stop request had forced to 1 ms.
	    setLevel(this.level);
	    stopRequest = 0;
	    // With nodes cleared, the rewritten position falls through to the user-command branches.
	    nodes = 0;
	}
	if (nodes != 0) {
	    // Move found by engine.
	    switch (makeMove(position)) {
	    case 0:
		// Switch to for user.
		mode = MODE_PLAY;
		break;
	    case 1:
		// Engine passed.
		legalMoves = 0;
		mode = MODE_WAIT;
		break;
	    case 2:
		// Game over.
		mode = MODE_HALT;
		break;
	    }
	    // Depths 0, -1 and -2 and scores of ±900 get fixed messages. Any other result shows the
	    // raw value, depth and node count.
	    if (depth == 0) {
		status = context.getString(R.string.random_play);
	    } else if (depth == -1) {
		status = context.getString(R.string.only_reply);
	    } else if (depth == -2) {
		status = context.getString(R.string.opening);
	    } else if (result == -900) {
		status = context.getString(R.string.will_lose);
	    } else if (result == 900) {
		status = context.getString(R.string.will_win);
	    } else {
		status = "v=" + result + " d=" + depth + " n=" + nodes;
	    }
	} else if (KeyEvent.KEYCODE_A <= position && position <= KeyEvent.KEYCODE_PERIOD) {
	    // User moved.
	    if (mode == MODE_PLAY) {
		// hitTest numbers legal squares from KEYCODE_A in scan order, so this becomes an index
		// compared with moveCount.
		position -= KeyEvent.KEYCODE_A;
		// Key presses can name letters past the last legal square; those are refused.
		if (position < game.moveCount) {
		    switch (makeMove(position)) {
		    case 0:
			// User moved again.
			if (this.level == 0) {
			    mode = MODE_PLAY;
			    status = context.getString(R.string.free_play);
			} else {
			    game.signalMove();
			    mode = MODE_THINK;
			}
			break;
		    case 1:
			// No moves.
			if (this.level == 0) {
			    legalMoves = 0;
			    mode = MODE_WAIT;
			    status = context.getString(R.string.free_play);
			} else {
			    mode = MODE_PLAY;
			    status = context.getString(R.string.eng_passed);
			}
			break;
		    case 2:
			// The end.
			mode = MODE_HALT;
			break;
		    }
		} else {
		    // Move not legal.
		    return false;
		}
	    } else {
		// Not user's turn.
		return false;
	    }
	} else if (position == KeyEvent.KEYCODE_AT) {
	    // User passed.
	    if (mode == MODE_PLAY) {
		mode = MODE_THINK;
		flippedMask = 0;
		placedMask = 0;
		status = null;
		game.signalMove();
		announceTurn(whiteToMove);
	    } else if (mode == MODE_WAIT) {
		mode = MODE_PLAY;
		// Restores the moves that were hidden when the wait began; the game object still holds
		// them from makeMove.
		legalMoves = game.moveMask;
		flippedMask = 0;
		placedMask = 0;
		status = context.getString(R.string.eng_passed);
		announceTurn(!whiteToMove);
	    } else {
		// Not user's turn or user cannot pass.
		return false;
	    }
	} else if (position == KeyEvent.KEYCODE_TAB) {
	    // User cannot or will not move.
	    if (mode == MODE_WAIT) {
		// Engine has turn.
		legalMoves = game.moveMask;
		// Any tap while waiting arrives here, because hitTest returns KEYCODE_TAB outside PLAY.
		flippedMask = 0;
		placedMask = 0;
		if (this.level == 0) {
		    // In free play, just wait.
		    mode = MODE_PLAY;
		    status = context.getString(R.string.free_passed);
		} else {
		    // Otherwise ask engine.
		    mode = MODE_THINK;
		    status = context.getString(R.string.user_passed);
		    game.signalMove();
		}
	    } else {
		// Not user's turn.
		return false;
	    }
	} else if (position == KeyEvent.KEYCODE_SPACE) {
	    // User aborted the game.
	    confirmNewGame();
	} else if (position == KeyEvent.KEYCODE_PLUS) {
	    // User wants to restart the game.
	    if (mode == MODE_THINK) {
		stopRequest = 1;
		game.timeLimitMillis = 1;
		status = context.getString(R.string.stopping);
	    } else {
		stopRequest = 0;
		game.resetBoard();
		mode = MODE_PLAY;
		// The starting position always has the view's black to move.
		whiteToMove = false;
		whitePieces = game.blackDiscs;
		blackPieces = game.whiteDiscs;
		frontPieces = game.frontierMask;
		legalMoves = game.moveMask;
		flippedMask = 0;
		placedMask = 0;
		status = null;
		historyIndex = 0;
		historyCount = 0;
	    }
	} else if (position == KeyEvent.KEYCODE_RIGHT_BRACKET) {
	    // User wants to undo the last move.
	    if (mode == MODE_THINK) {
		stopRequest = 2;
		game.timeLimitMillis = 1;
		status = context.getString(R.string.stopping);
	    } else {
		stopRequest = 0;
		// If the engine has the turn, switch
		// to the user and take back two moves.
		if (mode == MODE_WAIT) {
		    // A wait state follows the extra entry makeMove pushed for a pass. That entry is
		    // popped here, and the pop below removes the move itself.
		    if (historyCount < 2) {
			status = context.getString(R.string.no_undo);
			return true;
		    }
		    popHistory();
		}
		// Attempt to undo one (or two) moves.
		if (popHistory()) {
		    boolean fixPass = false;
		    // After restoring, the moves are regenerated. If the restored side has none, the entry
		    // was a pass record: it is pushed back, the side is flipped back, and the view returns
		    // to the wait state.
		    game.generateMoves(0);
		    if (game.moveCount == 0) {
			// Passing? Automatically go back one more move.
			fixPass = true;
			pushHistory();
			game.blackToMove = !game.blackToMove;
			game.generateMoves(0);
		    }
		    mode = MODE_PLAY;
		    whiteToMove = game.blackToMove;
		    whitePieces = game.blackDiscs;
		    blackPieces = game.whiteDiscs;
		    frontPieces = game.frontierMask;
		    legalMoves = game.moveMask;
		    flippedMask = 0;
		    placedMask = 0;
		    status = context.getString(R.string.undid);
		    if (fixPass) {
			legalMoves = 0;
			mode = MODE_WAIT;
		    }
		} else {
		    // No moves in history.
		    status = context.getString(R.string.no_undo);
		}
	    }
	} else {
	    // Menu option.
	    return false;
	}
	return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Only a finger going down counts; the coordinates go through hitTest, and the view is redrawn
	// only if the command was accepted.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    if (handleCommand(hitTest(event.getX(), event.getY()), 0, 0, 0)) {
		postInvalidate();
	    }
	    break;
	}
	return super.onTouchEvent(event);
    }

    private final int makeMove(int position) {
	int result;
	// Make and record the move.
	pushHistory();
	// Occupancy before the move splits the changed bits. Bits that were already occupied are
	// flipped stones, and empty ones are the placed stone. For example, if the change is squares
	// 19 and 27 and only 27 was occupied, 27 flips and 19 is placed.
	long occupied = game.blackDiscs | game.whiteDiscs;
	long changed = game.playMove(position);
	flippedMask = changed & occupied;
	placedMask = changed & (~occupied);
	// Does the next player must pass?
	game.generateMoves(0);
	if (game.moveCount == 0) {
	    // Next player is done?
	    game.blackToMove = !game.blackToMove;
	    game.generateMoves(0);
	    if (game.moveCount == 0) {
		// Game over?
		game.blackToMove = !game.blackToMove;
		result = 2; // game over
	    } else {
		// No, record for undo.
		pushHistory();
		result = 1; // engine pass
	    }
	} else {
	    // Continue.
	    result = 0; // continue
	}
	// Refresh state.
	whiteToMove = game.blackToMove;
	whitePieces = game.blackDiscs;
	blackPieces = game.whiteDiscs;
	frontPieces = game.frontierMask;
	legalMoves = game.moveMask;
	status = null;
	resetAnimation();
	// Report result.
	return result;
    }

    public final synchronized void setLevel(int newLevel) {
	// Maps a level to the engine time limit in ms. Level 0 gives -1 and is treated elsewhere as
	// free play. Unknown levels fall back to the default, e.g. setLevel(12) stores level 3 with
	// 1000 ms.
	int time = 1000;
	switch (newLevel) {
	case 0:
	    time = -1;
	    break;
	case 1:
	    time = 0;
	    break;
	case 2:
	    time = 500;
	    break;
	case 3:
	    time = 1000;
	    break;
	case 4:
	    time = 1000 * 5;
	    break;
	case 5:
	    time = 1000 * 10;
	    break;
	case 6:
	    time = 1000 * 15;
	    break;
	case 7:
	    time = 1000 * 30;
	    break;
	case 8:
	    time = 1000 * 60;
	    break;
	case 9:
	    time = 1000 * 90;
	    break;
	case 10:
	    time = 1000 * 180;
	    break;
	default:
	    newLevel = DEFAULT_LEVEL;
	    time = 1000;
	    break;
	}
	game.timeLimitMillis = time;
	level = newLevel;
    }

    // History.

    private final void pushHistory() {
	// Writes at historyIndex and moves forward with wrap-around. With 8 slots, the ninth push
	// overwrites the oldest entry while the count stays at 8.
	whiteHistory[historyIndex] = game.blackDiscs;
	blackHistory[historyIndex] = game.whiteDiscs;
	frontHistory[historyIndex] = game.frontierMask;
	if (historyIndex < MAX_HISTORY - 1) {
	    historyIndex++;
	} else {
	    historyIndex = 0;
	}
	if (historyCount < MAX_HISTORY) {
	    historyCount++;
	}
    }

    private final boolean popHistory() {
	if (historyCount > 0) {
	    historyCount--;
	    // Steps back with wrap-around, so index 0 goes to slot 7.
	    if (historyIndex > 0) {
		historyIndex--;
	    } else {
		historyIndex = MAX_HISTORY - 1;
	    }
	    // Entries carry no side to move, so each pop flips it, one ply per entry.
	    game.blackToMove = !game.blackToMove;
	    game.blackDiscs = whiteHistory[historyIndex];
	    game.whiteDiscs = blackHistory[historyIndex];
	    game.frontierMask = frontHistory[historyIndex];
	    return true;
	} else {
	    return false;
	}
    }

    private final boolean isInitialPosition() {
	// True only when both masks equal these fixed values exactly, so any move makes it false. The
	// constructor and draw use it.
	return whitePieces == 0x1008000000L && blackPieces == 0x810000000L;
    }

    private final synchronized int hitTest(float x, float y) {
	// Any tap outside play mode or off a legal square becomes TAB.
	int actionKey = KeyEvent.KEYCODE_TAB; // illegal, pass
	int screenW = getWidth();
	int screenH = getHeight();
	int minimum = screenW < screenH ? screenW : screenH;
	int step = minimum >>> 3;
	if (mode == MODE_PLAY) {
	    // Legal squares are numbered in bit order from KEYCODE_A, matching the letters draw puts
	    // on them. For example, the third legal square in scan order returns KEYCODE_A + 2.
	    int moveKey = KeyEvent.KEYCODE_A;
	    long m = 1L;
	    for (int y1 = 0; y1 < 8; y1++) {
		for (int x1 = 0; x1 < 8; x1++, m = m << 1L) {
		    if ((legalMoves & m) != 0) {
			int px = step * x1;
			int py = step * y1;
			if (px <= x && x < px + step && py <= y && y < py + step) {
			    return moveKey;
			}
			moveKey++;
		    }
		}
	    }
	}
	return actionKey;
    }

    private final void confirmNewGame() {
	(new AlertDialog.Builder(context)).setMessage(R.string.new_query).setPositiveButton(R.string.yes,
		new BoardRedrawListener(this)).setNegativeButton(R.string.no, new CancelListener(this)).show();
    }

    private final void announceTurn(boolean whiteTurn) {
	Toast.makeText(context, (whiteTurn) ? R.string.now_white : R.string.now_black, Toast.LENGTH_SHORT)
		.show();
    }

    // Cursor control.

    public final void moveCursor(float px, float py) {
	// px and py are counted in squares. The cursor moves a whole square while it is over the board
	// and 16 px elsewhere, and is then clamped to the view, e.g. with step 60 and px 1 it moves 60
	// px right.
	int screenW = getWidth();
	int screenH = getHeight();
	int minimum = screenW < screenH ? screenW : screenH;
	int step = minimum >>> 3;
	int side = step << 3;
	if (!(0 <= cursorX && cursorX < side && 0 <= cursorY && cursorY < side)) {
	    step = 16;
	}
	synchronized (this) {
	    cursorX += step * px;
	    cursorY += step * py;
	    if (cursorX < 0) {
		cursorX = 0;
	    } else if (cursorX >= screenW) {
		cursorX = screenW - 1;
	    }
	    if (cursorY < 0) {
		cursorY = 0;
	    } else if (cursorY >= screenH) {
		cursorY = screenH - 1;
	    }
	}
	postInvalidate();
    }

    public final void tapCursor() {
	int actionKey;
	synchronized (this) {
	    // The cursor is read under the lock; handleCommand takes the lock again itself.
	    actionKey = hitTest(cursorX, cursorY);
	}
	if (handleCommand(actionKey, 0, 0, 0)) {
	    postInvalidate();
	}
    }

    // Opening screen.

    private final void showOpeningDialog() {
	(new AlertDialog.Builder(context)).setMessage(R.string.opening_message).setPositiveButton(
		R.string.show_yes, new DismissListener(this)).setNegativeButton(R.string.show_no,
		new StartScreenListener(this)).show();
    }

    // Preferences.

    public final synchronized boolean toggleHints(boolean flip) {
	// With flip false these methods only report the current setting; the ones that change drawing
	// also request a redraw.
	if (flip) {
	    showHints = !showHints;
	    postInvalidate();
	}
	return showHints;
    }

    public final synchronized boolean toggleLabels(boolean flip) {
	if (flip) {
	    showLabels = !showLabels;
	    postInvalidate();
	}
	return showLabels;
    }

    public final synchronized boolean toggleWood(boolean flip) {
	if (flip) {
	    woodBoard = !woodBoard;
	    postInvalidate();
	}
	return woodBoard;
    }

    public final synchronized boolean toggleFullScreen(boolean flip) {
	if (flip) {
	    fullScreen = !fullScreen;
	}
	return fullScreen;
    }

    public final synchronized boolean toggleStartDialog(boolean flip) {
	if (flip) {
	    showOpeningDialog = !showOpeningDialog;
	}
	return showOpeningDialog;
    }

    public final synchronized boolean toggleAnimation(boolean flip) {
	if (flip) {
	    animate = !animate;
	    postInvalidate();
	}
	return animate;
    }

    public final synchronized int getLevel() {
	return level;
    }

    final synchronized void setColors(int choice) {
	// Out-of-range choices, such as a corrupted preference, fall back to 0.
	if (choice >= 0 && choice <= 6) {
	    colorIndex = choice;
	} else {
	    colorIndex = 0; // default: green
	}
	switch (colorIndex) {
	case 0:
	    boardPaint.setARGB(0xff, 0, 240, 0);
	    highlightColor = 0xff00f000; // lime green
	    break;
	case 1:
	    boardPaint.setARGB(0xff, 102, 205, 170);
	    highlightColor = 0xff66cdaa; // aquamarine
	    break;
	case 2:
	    boardPaint.setARGB(0xff, 69, 139, 116);
	    highlightColor = 0xff458b74; // aquamarine4
	    break;
	case 3:
	    boardPaint.setARGB(0xff, 30, 144, 255);
	    highlightColor = 0xff1e90ff; // dodger blue
	    break;
	case 4:
	    boardPaint.setARGB(0xff, 142, 107, 35);
	    highlightColor = 0xff8e6b23; // brown
	    break;
	case 5:
	    boardPaint.setARGB(0xff, 108, 123, 139);
	    highlightColor = 0xff6c7b8b; // slategray
	    break;
	case 6:
	    boardPaint.setARGB(0xff, 204, 204, 204);
	    highlightColor = 0xffcccccc; // gray
	    break;
	default:
	    break;
	}
	// buildShaders reads highlightColor, so the vignette must be rebuilt with the new colour.
	vignette = null; // Note, must be rebuilt
    }

    final synchronized void setPieces(int choice) {
	if (choice >= 0 && choice <= 1) {
	    pieceSet = choice;
	} else {
	    pieceSet = 0;
	}
    }

    public final void showColorChoice() {
	int choice;
	// Only the current choice is read under the lock; the dialog is built outside it.
	synchronized (this) {
	    choice = colorIndex;
	}
	(new AlertDialog.Builder(context)).setTitle(R.string.board_color).setSingleChoiceItems(
		R.array.color_choice, choice, new ColorChoiceListener(this)).show();
    }

    public final void showPieceSetChoice() {
	int choice;
	synchronized (this) {
	    choice = pieceSet;
	}
	(new AlertDialog.Builder(context)).setTitle(R.string.piece_set).setSingleChoiceItems(
		R.array.piece_choice, choice, new PieceSetListener(this)).show();
    }

    // Others.

    public final boolean performCommand(int position, int result, int depth, int nodes) {
	// Entry point for commands from outside the view, including engine results with a nonzero node
	// count; redraws only when the command was accepted.
	if (handleCommand(position, result, depth, nodes)) {
	    postInvalidate();
	    return true;
	} else {
	    return false;
	}
    }

    public final synchronized void saveState(SharedPreferences.Editor prefs) {
	// Clearing first leaves only the keys written here. The format tag lets restoreState reject
	// other layouts.
	prefs.clear();
	prefs.putInt("format", STATE_FORMAT);
	prefs.putInt("state", mode);
	prefs.putBoolean("wtm", whiteToMove);
	prefs.putLong("white", whitePieces);
	prefs.putLong("black", blackPieces);
	prefs.putLong("front", frontPieces);
	prefs.putLong("flipped", flippedMask);
	prefs.putLong("placed", placedMask);
	prefs.putInt("level", level);
	prefs.putBoolean("show", showHints);
	prefs.putBoolean("key", showLabels);
	prefs.putBoolean("wood", woodBoard);
	prefs.putBoolean("full", fullScreen);
	prefs.putBoolean("start", showOpeningDialog);
	prefs.putBoolean("animation", animate);
	prefs.putInt("color", colorIndex);
	prefs.putInt("pieces", pieceSet);
	// Each history array is stored as MAX_HISTORY keys, "lstw0" to "lstw7" for white.
	saveLongs(prefs, "lstw", whiteHistory);
	saveLongs(prefs, "lstb", blackHistory);
	saveLongs(prefs, "lstf", frontHistory);
	prefs.putInt("lstp", historyIndex);
	prefs.putInt("lstc", historyCount);
    }

    private final synchronized boolean restoreState(SharedPreferences prefs) {
	if (prefs != null) {
	    try {
		// A missing or different format returns false, and the constructor then starts a new game
		// with defaults.
		if (prefs.getInt("format", STATE_INVALID) != STATE_FORMAT) {
		    return false;
		}
		mode = prefs.getInt("state", MODE_PLAY);
		whiteToMove = prefs.getBoolean("wtm", false);
		whitePieces = prefs.getLong("white", 0L);
		blackPieces = prefs.getLong("black", 0L);
		frontPieces = prefs.getLong("front", 0L);
		flippedMask = prefs.getLong("flipped", 0L);
		placedMask = prefs.getLong("placed", 0L);
		level = prefs.getInt("level", DEFAULT_LEVEL);
		showHints = prefs.getBoolean("show", true);
		showLabels = prefs.getBoolean("key", true);
		woodBoard = prefs.getBoolean("wood", true);
		fullScreen = prefs.getBoolean("full", false);
		showOpeningDialog = prefs.getBoolean("start", true);
		animate = prefs.getBoolean("animation", true);
		colorIndex = prefs.getInt("color", 0);
		pieceSet = prefs.getInt("pieces", 0);
		loadLongs(prefs, "lstw", whiteHistory);
		loadLongs(prefs, "lstb", blackHistory);
		loadLongs(prefs, "lstf", frontHistory);
		historyIndex = prefs.getInt("lstp", 0);
		historyCount = prefs.getInt("lstc", 0);
		// Checks the stored level again and sets the engine time limit to match.
		setLevel(level);
		// The position is written into the game object under its lock.
		synchronized (game) {
		    game.blackToMove = whiteToMove;
		    game.blackDiscs = whitePieces;
		    game.whiteDiscs = blackPieces;
		    game.frontierMask = frontPieces;
		    switch (mode) {
		    // Moves are still generated in wait mode so the game object holds the list that the
		    // TAB branch restores, while none are shown.
		    case MODE_WAIT:
			game.generateMoves(0);
			legalMoves = 0;
			break;
		    case MODE_PLAY:
		    case MODE_THINK:
		    case MODE_HALT:
		    default:
			game.generateMoves(0);
			legalMoves = game.moveMask;
			break;
		    }
		}
		// A search in progress was not saved, so the engine is signalled to search again.
		if (mode == MODE_THINK) {
		    game.signalMove();
		}
		return true;
	    } catch (ClassCastException e) {
		// Ignore.
	    }
	}
	return false;
    }

    private final void saveLongs(SharedPreferences.Editor prefs, String key, long[] data) {
	// Keys are the prefix plus the index, one per slot.
	for (int i = 0; i < MAX_HISTORY; i++) {
	    prefs.putLong(key + i, data[i]);
	}
    }

    private final void loadLongs(SharedPreferences prefs, String key, long[] data) {
	for (int i = 0; i < MAX_HISTORY; i++) {
	    data[i] = prefs.getLong(key + i, 0L);
	}
    }

    // Constants.

    private static final int STATE_FORMAT = 34;
    private static final int STATE_INVALID = 0;
    /**
     * Modes are saved as these ints, so changing the numbers would change the meaning of saved
     * states.
     */
    private static final int MODE_PLAY = 0;
    private static final int MODE_WAIT = 1;
    private static final int MODE_THINK = 2;
    private static final int MODE_HALT = 3;
    private static final int DEFAULT_LEVEL = 3; // 1 second
    private static final int ANIMATE_RATE = 50; // millis
    /**
     * Sets the size of each ring buffer and the number of keys saved per history array, and so
     * limits how far undo can go.
     */
    private static final int MAX_HISTORY = 8;
}
