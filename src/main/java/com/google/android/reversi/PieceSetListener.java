package com.google.android.reversi;

import android.content.DialogInterface;

/** 
 * Defines the button choice action for piece set choice dialog.
 */
class PieceSetListener implements DialogInterface.OnClickListener {

  /** Constructs a PieceSetListener class.*/
  PieceSetListener(BoardView board) { 
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // whichButton is passed as the piece set index, then a redraw is queued.
    board.setPieces(whichButton);
    board.postInvalidate();
  }

  final BoardView board;
}
