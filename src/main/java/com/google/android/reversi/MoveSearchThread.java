/*
 * Runs the computer player of a reversi game on its own thread. The constructor sets up the
 * opening position and starts the thread, which then sleeps until signalMove raises a request
 * flag. Callers change the position through the public board fields, playMove and generateMoves.
 * When a request arrives, the thread reads that same state, including move slots 0 to moveCount-1.
 * For each request it reports one of those slot indices to the BoardView through performCommand,
 * with a score, a depth and a node count. That index is the only move when moveCount is 1, a
 * random move when the time limit is zero or every disc and legal move lies inside one fixed mask,
 * and otherwise the best move of a timed iterative-deepening search that plays moves in place and
 * restores the board from saved copies.
 */
package com.google.android.reversi;

import java.util.Random;

/**
 * Implements the computer moves.
 * 
 * The board is kept in three 64-bit words: the discs of each side and the squares next to any
 * placed disc, which are the only squares where a move can be made. Moves are generated with
 * precomputed line tables and chosen by an iterative-deepening negamax search with alpha-beta
 * pruning that stops when the time limit runs out.
 */

public class MoveSearchThread extends Thread {
  
  /**
   * Guarded by this object's monitor: set by signalMove, cleared by awaitRequest, both
   * synchronized on the same object.
   */
  private boolean moveRequested = false;
  /**
   * performCommand is called on this search thread, not on the thread that called signalMove.
   */
  private BoardView listener;

  /**
   * One slot per generated move, holding its square index (0 to 63) as a 16-bit char. The length
   * 896 is 32 plies times the 28-move cap per node that collectMoves enforces, so the deepest
   * search never runs past the end.
   */
  private char candidateSquares[] = new char[896];
  /**
   * Scores of root moves only, indexed like the root slots; 28 matches the per-node move cap.
   */
  private int moveScores[] = new int[28];
  /**
   * Parallel to candidateSquares: the same slot holds the placed square's bit ORed with every disc
   * the move flips.
   */
  private long candidateFlips[] = new long[896];
  /**
   * Counts every negamax call plus one for the root; it is reported to the listener with the
   * chosen move.
   */
  private int nodeCount;
  
  /**
   * Used only on the random-move path in run.
   */
  private Random random = new Random();

  /**
   * The search time limit in milliseconds. Zero makes the computer play random moves.
   */
  public volatile int timeLimitMillis = 1000;
  /**
   * Clock reading taken when a search starts; leaves compare it plus timeLimitMillis against the
   * current time.
   */
  private long searchStartMillis; 
  /**
   * Once set, every active negamax frame returns 0 and the root loop breaks, so no score computed
   * after the timeout is ever used to choose a move.
   */
  private boolean timedOut;
  
  // Board state
  public long blackDiscs;
  /**
   * Bit i of blackDiscs or whiteDiscs marks a disc on square i; applyMove clears flipped bits from
   * one word as it sets them in the other, so the two never overlap.
   */
  public long whiteDiscs;
  /**
   * Union of neighborMasks for the seed squares and every square played; it only grows and may
   * contain occupied squares, which collectMoves masks out.
   */
  public long frontierMask;
  /**
   * Flipped by every applyMove and by a pass in negamax; the search toggles it back after each
   * child so it matches the restored discs.
   */
  public boolean blackToMove;
  /**
   * Counts leaves between clock reads so System.currentTimeMillis is not called at every leaf.
   */
  private int timeCheckCounter;
  
  // Move state
  public long moveMask;
  /**
   * Rewritten by every collectMoves call, including those deep in the search, so after a search
   * these two fields describe the last node searched rather than the root until collectMoves runs
   * again for the root.
   */
  public int moveCount;
 
  
  
  /**
   * Builds the board before calling start, so the new thread sees the initial position and move
   * list through the happens-before edge of Thread.start.
   */
  public MoveSearchThread(BoardView listener) {
    this.listener = listener;
    
    resetBoard();
    // The thread then blocks in awaitRequest until the first signalMove.
    start();
  }

  
  /**
   * Negamax search routine.
   * 
   * @param alpha The alpha value of the search.
   * @param beta  The beta value of the search.
   * @param depth The remaining search depth.
   * @param rangeStart The index in the move arrays where this node's moves are stored.
   * @param didPass Whether the previous side had no move.
   * @return The score of the position for the side to move.
   */
  private final int negamax(int alpha, int beta, int depth, int rangeStart, boolean didPass) {
    // Counted on every call, including leaves and pass nodes.
    nodeCount++;
    
    // Positive depth expands moves; at depth zero the position is scored statically instead.
    if (depth > 0) {
      // Writes this node's moves into slots rangeStart to rangeEnd-1 and returns rangeEnd; it also
      // overwrites moveMask and moveCount.
      int rangeEnd = collectMoves(rangeStart);
      // Equal bounds mean the side to move has no legal move.
      if (rangeStart != rangeEnd) {
        // applyMove keeps no undo data, so the three words are saved once here and copied back
        // after every child.
        long savedBlack = blackDiscs;
        long savedWhite = whiteDiscs;
        long savedFrontier = frontierMask;

        do {
          applyMove(rangeStart);
          // Children store their moves from rangeEnd, just past this node's slice, so they never
          // overwrite moves this loop has yet to try.
          int score = -negamax(-beta, -alpha, depth - 1, rangeEnd, false);
          // The side must be restored along with the discs, or the next sibling would be played
          // for the wrong color.
          blackToMove = !blackToMove;
          blackDiscs = savedBlack;
          whiteDiscs = savedWhite;
          frontierMask = savedFrontier;

          // Handle back propagation and time timeout.
          if (timedOut)
            return 0;
          else if (score > alpha) {
            // Fail-hard cutoff: the node returns beta itself, not the larger score, and skips its
            // remaining moves. For example, with alpha 5, beta 10 and a child score of 14, the
            // node returns 10.
            if (score >= beta)
              return beta;
            // Raising alpha narrows the window that later siblings are searched with, which lets
            // more of their replies cut off.
            alpha = score;
          }
          // Moves to the next slot of this node's own slice; the loop ends after slot rangeEnd-1.
          rangeStart++;
        }
        while (rangeStart < rangeEnd);
      }
      else if (didPass) {
        // No move here after the opponent also had none: the game is over and only the final disc
        // count matters.
        int difference = Long.bitCount(blackDiscs) - Long.bitCount(whiteDiscs);
        
        // The ±900 end scores exceed any leaf evaluation, whose magnitude is at most 64 plus 4
        // times 50, or 264, so a proven win or loss always outranks a heuristic. The sign is from
        // the mover's view: black ahead with black to move gives +900.
        if (difference > 0) alpha = blackToMove ? 900 : -900;
        else if (difference < 0) alpha = blackToMove ? -900 : 900;
        else alpha = 0;
      }
      else {
        // Pass: the turn changes without a move, and didPass is set so the child scores the ended
        // game if that side cannot move either. Depth still drops by one, so a pass uses up a ply.
        blackToMove = !blackToMove;
        // rangeEnd equals rangeStart here, so the child reuses the same empty slice.
        alpha = -negamax(-beta, -alpha, depth - 1, rangeEnd, true);
        // Undoes the pass so the caller sees its own side to move again.
        blackToMove = !blackToMove;
      }
    }
    else {
      
      // Post-increment makes the clock read happen when the counter was 1001, that is on every
      // 1002nd leaf after a reset.
      if (timeCheckCounter++ > 1000) {
        timeCheckCounter = 0;
        if (System.currentTimeMillis() > searchStartMillis + timeLimitMillis) {
          // The returned 0 is never used: each ancestor checks timedOut right after its child
          // returns and returns 0 as well.
          timedOut = true;
          return 0;
        }
      }
      
      // Leaf evaluation: disc difference plus corner bonuses, and penalties for discs next to
      // an empty corner.
      alpha = Long.bitCount(blackDiscs) - Long.bitCount(whiteDiscs);
      if ((blackDiscs & 1L) != 0) alpha += 50;
      else if ((whiteDiscs & 1L) != 0) alpha -= 50;
      else {
        // Only when the corner is empty: any black disc next to it costs black 10 and any white
        // disc next to it gains black 10, so both can apply and cancel.
        if ((blackDiscs & neighborMasks[0]) != 0) alpha -= 10;
        if ((whiteDiscs & neighborMasks[0]) != 0) alpha += 10;
      }
      
      // Same corner rule for bit 7 and its neighbors.
      if ((blackDiscs & 0x80) != 0) alpha += 50;
      else if ((whiteDiscs & 0x80) != 0) alpha -= 50;
      else {
        if ((blackDiscs & neighborMasks[7]) != 0) alpha -= 10;
        if ((whiteDiscs & neighborMasks[7]) != 0) alpha += 10;
      }
      
      // Same corner rule for bit 56.
      if ((blackDiscs & 0x100000000000000L) != 0) alpha += 50;
      else if ((whiteDiscs & 0x100000000000000L) != 0) alpha -= 50;
      else {
        // Neighbor penalties apply only while the bit-56 corner is empty.
        if ((blackDiscs & neighborMasks[56]) != 0) alpha -= 10;
        if ((whiteDiscs & neighborMasks[56]) != 0) alpha += 10;
      }
        
      // Same corner rule for bit 63, the sign bit of the long, hence the negative-looking literal.
      if ((blackDiscs & 0x8000000000000000L) != 0) alpha += 50;
      else if ((whiteDiscs & 0x8000000000000000L) != 0) alpha -= 50;
      else {
        // Neighbor penalties apply only while the bit-63 corner is empty.
        if ((blackDiscs & neighborMasks[63]) != 0) alpha -= 10;
        if ((whiteDiscs & neighborMasks[63]) != 0) alpha += 10;
      }
      
      // negamax needs every score from the side to move's view, so the black-based sum is negated
      // for white.
      if (!blackToMove) alpha = -alpha;
    }
    
    // For interior nodes this is the best score found, clamped to the window; for leaves it is the
    // evaluation.
    return alpha;
  }

  
  /**
   * Routine to collect all current moves. Note that only valid moves are saved.
   * 
   * @param rangeStart Starting value of candidate array.
   * @return End value of candidate array.
   */
  private final int collectMoves(int rangeStart) {
    // Reset so moveMask and moveCount describe only the moves of this call.
    moveMask = 0;
    moveCount = 0;
    
    // Get the list of valid moves.
    long own, opponent;
    // own is the side to move and opponent the other, so the same code serves both colors.
    if (blackToMove) { own = blackDiscs; opponent = whiteDiscs; }
    else {  own = whiteDiscs; opponent = blackDiscs; }
    // A move must touch an existing disc, so only empty frontier squares are tried; the mask
    // removes frontier squares that are already occupied.
    long candidates = frontierMask & ~(own|opponent);
    
    // Each candidate square is tried once, lowest index first, so slot order follows square order.
    while (candidates != 0) {
      
      // Iterate a move and erase it.
      int pos = Long.numberOfTrailingZeros(candidates);
      // x & (x - 1) clears the lowest set bit; for example, 0b10100 becomes 0b10000.
      candidates &= candidates - 1;
      
      // For each own disc in line with the square, flip the squares between them if they are
      // all opponent discs.
      long result = 0;
      // Start of this square's block of 64 entries in lineTable; square 19 gives 1216.
      int arrayIndex = pos << 6;
      // Only own discs at least two steps away along a line can bracket opponent discs, so closer
      // and off-line discs are dropped before any table lookup.
      long overlap = bracketMasks[pos] & own;
      while (overlap != 0) {
        // Index of the entry for the pair; with the candidate on square 19 and an own disc on
        // square 37, it is 1216 plus 37, or 1253.
        int lineIndex = Long.numberOfTrailingZeros(overlap) + arrayIndex;
        overlap &= overlap - 1;
        
        long mask = lineTable[lineIndex];
        // Flips happen only if every square between is an opponent disc. On one ray, only the
        // nearest own disc can pass, because a farther one has that nearer own disc between them.
        if ((opponent&mask) == mask) result |= mask;
      }
      
      // If the move is valid, we have a transition.
      if (result != 0) {
        // The square fits in a char since it is 0 to 63.
        candidateSquares[rangeStart] = (char)pos;
        long value = 1L << pos;
        // Storing the placed bit with the flips lets applyMove update both color words with one
        // value.
        candidateFlips[rangeStart++] = value | result;
        moveMask |= value;
        moveCount++;
        // Stops at 28 moves so a node never uses more than its 28 slots, keeping 32 plies within
        // the 896-slot arrays and the root within moveScores.
        if (moveCount >= 28) break;
      }
    }
    // One past the last slot written; equal to the input when the side has no legal move.
    return rangeStart;
  }
  
  
  /**
   * Waits on the move request flag.
   */
  private final synchronized void awaitRequest() {
    // The flag, not the wakeup, decides: a signalMove made before this call leaves the flag set
    // and returns at once, and several signals before the flag is cleared merge into one request.
    while (!moveRequested) {
      // An interrupt is swallowed and the loop re-checks the flag, so interrupting the thread
      // never ends the wait.
      try { wait(); } catch (InterruptedException e) { /* Nothing I can do. */ }
    }
    
    // Clear and return.
    moveRequested = false;
    return;
  }
  
  
  /**
   * Updates the world state with the given move result.
   * Since the game state contains a flag for which color is assigned to which pile, we
   * don't need a flag here.
   * 
   * @param candidate
   *          The candidate search index.
   * @return The move result for completeness.
   */
  private final long applyMove(int candidate) {
    
    // Make the move.
    long value = candidateFlips[candidate];
    // value includes the placed square, which is empty, so clearing it from the other color
    // changes nothing there. Only the flipped discs actually change sides.
    if (blackToMove) {
      blackDiscs |= value;
      whiteDiscs &= ~value;
    }
    else {
      whiteDiscs |= value;
      blackDiscs &= ~value;
    }
    // Adds the neighbors of the placed square to the frontier. Nothing removes them again; the
    // search relies on its saved copy of frontierMask to undo this.
    frontierMask |= neighborMasks[candidateSquares[candidate]];
    
    // After this the opponent is to move; negamax and the root search toggle back when they
    // restore the board.
    blackToMove = !blackToMove;
    
    // Track the transition and continue.
    return value;
  }
  
  
  
  /// External API routines.

  
  /**
   * @return The end index of the generated moves in the move arrays.
   */
  public final int generateMoves(int rangeStart) { return collectMoves(rangeStart); }
  
  
  /**
   * Resets the board to its initial configuration.
   * 
   * This sets up the bits, sets up candidates, and generates the first set of moves.
   */
  public final void resetBoard() {
    blackDiscs = 68853694464L;
    whiteDiscs = 34628173824L;
    // The frontier starts as the neighbors of squares 27, 28, 35 and 36; the occupied squares
    // among them are filtered out in collectMoves.
    frontierMask = neighborMasks[27] | neighborMasks[28] | neighborMasks[35] | neighborMasks[36];
    // false means white is to move, so the collectMoves(0) below fills slots from 0 with white's
    // moves.
    blackToMove = false;
    
    // Build move cache for player's turn.
    collectMoves(0);
  }
  
  
  /**
   * Update game state to reflect the given move.
   * 
   * @param candidate - Position in the move arrays.
   * @return The squares that changed.
   */
  public final long playMove(int candidate) { return applyMove(candidate); }
  
  
  /**
   * Tells the computer to generate a move.
   */
  public final synchronized void signalMove() {
    
    // Set flag.
    moveRequested = true;
    
    // Wake the search thread.
    notify();
  }
  
  
  
  @Override
  public void run() {
    // Each pass handles exactly one request, then returns to waiting.
    while (true) {
      
      // Get new request.
      awaitRequest();
      
      // Validate conditions.
      if (moveCount == 1) {
        // With one legal move nothing is searched: slot 0 is reported with score 0, depth -1 and
        // one node.
        listener.performCommand(0, 0, -1, 1);
        continue;
      }
      else if (timeLimitMillis != 0 &&
          ((blackDiscs & ~0x3C3C3C3C0000L) != 0 || (whiteDiscs & ~0x3C3C3C3C0000L) != 0 || 
          (moveMask & ~0x3C3C3C3C0000L) != 0)) {
        
        // Initialize state for search.
        searchStartMillis = System.currentTimeMillis();
        // Reset so the first clock read of this search comes after 1002 leaves.
        timeCheckCounter = 0;
        // Cleared here because a previous search may have ended by timeout.
        timedOut = false;
        
        // The search overwrites moveCount, so keep the number of root moves.
        int rootMoveCount = moveCount;

        // Prepare the initial search.
        int bestGuess = 0, bestScore = 0, depth = 0; 
        // Starts at 1 to count the root, which never calls negamax itself.
        nodeCount = 1;

        // Root search.
        long savedBlack = blackDiscs;
        // Saved once for all iterations; every root move is undone from these copies.
        long savedWhite = whiteDiscs;
        long savedFrontier = frontierMask;

        // Iterative deepening search
        for (int i = 1; i <= 32; i++) {
  
          // Search every root move and keep the best one.
          int alpha = -901;
          // Root moves sit in slots 0 to rootMoveCount-1 and children write from rootMoveCount
          // onward. The root slots therefore survive every iteration, and the reported bestGuess
          // still indexes them after the search.
          for (int r = 0; r < rootMoveCount; r++) {
            
            // Apply move.
            applyMove(r);

            // Set the values and continue.
            int score = -negamax(-901, -alpha, i - 1, rootMoveCount, false);
            // Stored before the timeout check; a move that cannot beat alpha gets alpha back from
            // the fail-hard child as an upper bound. For example, if slot 0 scored 12, a refuted
            // later move also records 12, and it stays behind because the sort swaps only on a
            // strictly greater score.
            moveScores[r] = score;

            // Clean up.
            blackToMove = !blackToMove;
            blackDiscs = savedBlack;
            whiteDiscs = savedWhite;
            frontierMask = savedFrontier;

            // Handle back propagation and time timeout.
            if (timedOut)
              break;
            else if (score > alpha) {
              // alpha starts each iteration at -901. The child's beta of 901 is above any
              // reachable score of at most 900, so the first completed root move always beats it
              // and becomes the best so far.
              alpha = score;
              bestScore = alpha;
              bestGuess = r;
              // Records the iteration that produced the current best. In an iteration cut short by
              // time, only moves finished before the timeout can update these values.
              depth = i;
            }
          }

          // Stop when time ran out.
          if (timedOut) break;

          // Handle cutoff and loop.
          if (alpha <= -900 || alpha >= 900) break;
  
          // Order the moves by score, best first, for the next iteration.
          for (int f = 0; f < rootMoveCount - 1; f++) {
            // sorted stays true when a pass swaps nothing, which ends the sort early.
            boolean sorted = true;
            // Bubble pass from the last slot down to f+1 moves the highest remaining score into
            // slot f. For example, scores 3, 9, 5 become 9, 3, 5 when f is 0, then 9, 5, 3 when f
            // is 1, so the next iteration tries the previous best first and cuts off sooner.
            for (int j = rootMoveCount - 1; f < j; j--) {
              // Strictly greater: equal scores keep their order.
              if (moveScores[j] > moveScores[j - 1]) {
                // Square, score and flips are swapped together so each slot stays one whole move.
                // bestGuess is moved with its move so it still names the same move after sorting.
                char swapSquare = candidateSquares[j];
                candidateSquares[j] = candidateSquares[j - 1];
                candidateSquares[j - 1] = swapSquare;

                int swapScore = moveScores[j];
                moveScores[j] = moveScores[j - 1];
                moveScores[j - 1] = swapScore;

                long swapFlips = candidateFlips[j];
                candidateFlips[j] = candidateFlips[j - 1];
                candidateFlips[j - 1] = swapFlips;

                // Shuffle the best guess.
                if (bestGuess == j) bestGuess--;
                else if (bestGuess == j - 1) bestGuess++;

                // Any swap means another pass may be needed.
                sorted = false;
              }
            }

            // If no permutations performed, break.
            if (sorted)
              break;
          }
        }
  
        // Seal off and return.
        listener.performCommand(bestGuess, bestScore, depth, nodeCount);
      }
      else {
  
        // No time limit, or all discs and moves still in the center: select a random move.
        int move = random.nextInt(moveCount);
        // Depth 0 marks a random move forced by a zero time limit and -2 one picked by the mask
        // test, while -1 from the single-move case marks a forced move.
        int depth = timeLimitMillis == 0 ? 0 : -2;
        // The index is uniform over slots 0 to moveCount-1, reported with score 0 and one node.
        listener.performCommand(move, 0, depth, 1);
      }
    }
  }
  
  
  
  /// Core move representation.
  
  
  /**
   * For each square, the squares two or more steps away along its row, column and diagonals.
   */
  private static final long[] bracketMasks = new long[] {
    -9132982212281171716L, 180779649147207928L, 289501704256553201L, 578721933553172707L,
    1157442771889684679L, 2314886638996029583L, 4630054752951992351L, -9114576973767638977L,
    4693051017133095936L, -9060642039443425280L, 325459994839412992L, 578862399935800064L,
    1157444424406451968L, 2315169224277921536L, 4702396038298738432L, -9041951997112074496L,
    2382695594951704581L, 4765391189886631946L, -8915961689658032107L, 614821793888403498L,
    1157867468698878036L, 2387511056442261672L, 4775021013356183632L, -8896702046997118816L,
    1227517875221169417L, 2455035746147371538L, 4910072587528181028L, -8626317427954668983L,
    1266166807559951506L, 2460276016803784740L, 4920270554352603208L, -8606202964987567984L,
    649926803556993297L, 1299852507602358818L, 2599985394964833348L, 5272027288750934408L,
    -7902690591424343535L, 2641361795644138530L, 5210664902016911428L, -8025414265380761464L,
    360565047204319521L, 720848619431928386L, 1513474457453479044L, 3026668539441940488L,
    6053056703418732816L, -6340911042353946079L, 5764641609241609282L, -6917459755714705276L,
    70931715758039361L, 69805837478150786L, 67835560190051332L, 63895001335597064L,
    56013883593265168L, 40251643830346016L, 8726069087846977L, 17733613152404610L,
    -288224839651475071L, -576449679302950398L, -1080840665056410620L, -2089623731796703224L,
    -4107189873833668592L, -8142323253140971488L, 2233873686488826176L, 4539804967015580289L
  };

  /**
   * For each square, the squares next to it.
   */
  private static final long[] neighborMasks = new long[] {
    770L, 1797L, 3594L, 7188L, 14376L, 28752L, 57504L, 49216L,
    197123L, 460039L, 920078L, 1840156L, 3680312L, 7360624L, 14721248L, 12599488L,
    50463488L, 117769984L, 235539968L, 471079936L, 942159872L, 1884319744L, 3768639488L,
    3225468928L, 12918652928L, 30149115904L, 60298231808L, 120596463616L, 241192927232L,
    482385854464L, 964771708928L, 825720045568L, 3307175149568L, 7718173671424L,
    15436347342848L, 30872694685696L, 61745389371392L, 123490778742784L, 246981557485568L,
    211384331665408L, 846636838289408L, 1975852459884544L, 3951704919769088L,
    7903409839538176L, 15806819679076352L, 31613639358152704L, 63227278716305408L,
    54114388906344448L, 216739030602088448L, 505818229730443264L, 1011636459460886528L,
    2023272918921773056L, 4046545837843546112L, 8093091675687092224L, -2260560722335367168L,
    -4593460513685372928L, 144959613005987840L, 362258295026614272L, 724516590053228544L,
    1449033180106457088L, 2898066360212914176L, 5796132720425828352L, -6854478632857894912L,
    4665729213955833856L
  };
  
  
  /**
   * The squares strictly between two squares on a common line, indexed by
   * firstSquare * 64 + secondSquare.
   */
  private static final long[] lineTable;
  static {
    // 64 times 64 entries, one per ordered pair of squares; entries not assigned below keep Java's
    // default of 0.
    long t[] = new long[64 * 64];
    // Entries are assigned in increasing index, so indices 0 to 63 hold the pairs whose first
    // square is 0, 64 to 127 those for square 1, and so on.
    t[2] = 2L;
    t[3] = 6L;
    t[4] = 14L;
    t[5] = 30L;
    t[6] = 62L;
    t[7] = 126L;
    t[16] = 256L;
    t[18] = 512L;
    t[24] = 65792L;
    t[27] = 262656L;
    t[32] = 16843008L;
    t[36] = 134480384L;
    t[40] = 4311810304L;
    t[45] = 68853957120L;
    t[48] = 1103823438080L;
    t[54] = 35253226045952L;
    t[56] = 282578800148736L;
    t[63] = 18049651735527936L;
    t[67] = 4L;
    t[68] = 12L;
    t[69] = 28L;
    t[70] = 60L;
    t[71] = 124L;
    t[81] = 512L;
    t[83] = 1024L;
    t[89] = 131584L;
    t[92] = 525312L;
    t[97] = 33686016L;
    t[101] = 268960768L;
    t[105] = 8623620608L;
    t[110] = 137707914240L;
    t[113] = 2207646876160L;
    t[119] = 70506452091904L;
    t[121] = 565157600297472L;
    // The table holds each pair under both orders: t[128] (first square 2, second 0) equals t[2]
    // (first 0, second 2), so the lookup in collectMoves need not order its two squares.
    t[128] = 2L;
    t[132] = 8L;
    t[133] = 24L;
    t[134] = 56L;
    t[135] = 120L;
    t[144] = 512L;
    t[146] = 1024L;
    t[148] = 2048L;
    t[154] = 263168L;
    t[157] = 1050624L;
    t[162] = 67372032L;
    t[166] = 537921536L;
    t[170] = 17247241216L;
    t[175] = 275415828480L;
    t[178] = 4415293752320L;
    t[186] = 1130315200594944L;
    t[192] = 6L;
    t[193] = 4L;
    t[197] = 16L;
    t[198] = 48L;
    t[199] = 112L;
    t[209] = 1024L;
    t[211] = 2048L;
    t[213] = 4096L;
    t[216] = 132096L;
    t[219] = 526336L;
    t[222] = 2101248L;
    t[227] = 134744064L;
    t[231] = 1075843072L;
    t[235] = 34494482432L;
    t[243] = 8830587504640L;
    t[251] = 2260630401189888L;
    t[256] = 14L;
    t[257] = 12L;
    t[258] = 8L;
    t[262] = 32L;
    t[263] = 96L;
    t[274] = 2048L;
    t[276] = 4096L;
    t[278] = 8192L;
    t[281] = 264192L;
    t[284] = 1052672L;
    t[287] = 4202496L;
    t[288] = 33818624L;
    t[292] = 269488128L;
    t[300] = 68988964864L;
    t[308] = 17661175009280L;
    t[316] = 4521260802379776L;
    t[320] = 30L;
    t[321] = 28L;
    t[322] = 24L;
    t[323] = 16L;
    t[327] = 64L;
    t[339] = 4096L;
    t[341] = 8192L;
    t[343] = 16384L;
    t[346] = 528384L;
    t[349] = 2105344L;
    t[353] = 67637248L;
    t[357] = 538976256L;
    t[360] = 8657571840L;
    t[365] = 137977929728L;
    t[373] = 35322350018560L;
    t[381] = 9042521604759552L;
    t[384] = 62L;
    t[385] = 60L;
    t[386] = 56L;
    t[387] = 48L;
    t[388] = 32L;
    t[404] = 8192L;
    t[406] = 16384L;
    t[411] = 1056768L;
    t[414] = 4210688L;
    t[418] = 135274496L;
    t[422] = 1077952512L;
    t[425] = 17315143680L;
    t[430] = 275955859456L;
    t[432] = 2216338399232L;
    t[438] = 70644700037120L;
    t[446] = 18085043209519104L;
    t[448] = 126L;
    t[449] = 124L;
    t[450] = 120L;
    t[451] = 112L;
    t[452] = 96L;
    t[453] = 64L;
    t[469] = 16384L;
    t[471] = 32768L;
    t[476] = 2113536L;
    t[479] = 8421376L;
    t[483] = 270548992L;
    t[487] = 2155905024L;
    t[490] = 34630287360L;
    t[495] = 551911718912L;
    t[497] = 4432676798464L;
    t[503] = 141289400074240L;
    t[504] = 567382630219776L;
    t[511] = 36170086419038208L;
    t[522] = 512L;
    t[523] = 1536L;
    t[524] = 3584L;
    t[525] = 7680L;
    t[526] = 15872L;
    t[527] = 32256L;
    t[536] = 65536L;
    t[538] = 131072L;
    t[544] = 16842752L;
    t[547] = 67239936L;
    t[552] = 4311810048L;
    t[556] = 34426978304L;
    t[560] = 1103823437824L;
    t[565] = 17626613022720L;
    t[568] = 282578800148480L;
    t[574] = 9024825867763712L;
    t[587] = 1024L;
    t[588] = 3072L;
    t[589] = 7168L;
    t[590] = 15360L;
    t[591] = 31744L;
    t[601] = 131072L;
    t[603] = 262144L;
    t[609] = 33685504L;
    t[612] = 134479872L;
    t[617] = 8623620096L;
    t[621] = 68853956608L;
    t[625] = 2207646875648L;
    t[630] = 35253226045440L;
    t[633] = 565157600296960L;
    t[639] = 18049651735527424L;
    t[648] = 512L;
    t[652] = 2048L;
    t[653] = 6144L;
    t[654] = 14336L;
    t[655] = 30720L;
    t[664] = 131072L;
    t[666] = 262144L;
    t[668] = 524288L;
    t[674] = 67371008L;
    t[677] = 268959744L;
    t[682] = 17247240192L;
    t[686] = 137707913216L;
    t[690] = 4415293751296L;
    t[695] = 70506452090880L;
    t[698] = 1130315200593920L;
    t[712] = 1536L;
    t[713] = 1024L;
    t[717] = 4096L;
    t[718] = 12288L;
    t[719] = 28672L;
    t[729] = 262144L;
    t[731] = 524288L;
    t[733] = 1048576L;
    t[736] = 33816576L;
    t[739] = 134742016L;
    t[742] = 537919488L;
    t[747] = 34494480384L;
    t[751] = 275415826432L;
    t[755] = 8830587502592L;
    t[763] = 2260630401187840L;
    t[776] = 3584L;
    t[777] = 3072L;
    t[778] = 2048L;
    t[782] = 8192L;
    t[783] = 24576L;
    t[794] = 524288L;
    t[796] = 1048576L;
    t[798] = 2097152L;
    t[801] = 67633152L;
    t[804] = 269484032L;
    t[807] = 1075838976L;
    t[808] = 8657567744L;
    t[812] = 68988960768L;
    t[820] = 17661175005184L;
    t[828] = 4521260802375680L;
    t[840] = 7680L;
    t[841] = 7168L;
    t[842] = 6144L;
    t[843] = 4096L;
    t[847] = 16384L;
    t[859] = 1048576L;
    t[861] = 2097152L;
    t[863] = 4194304L;
    t[866] = 135266304L;
    t[869] = 538968064L;
    t[873] = 17315135488L;
    t[877] = 137977921536L;
    t[880] = 2216338391040L;
    t[885] = 35322350010368L;
    t[893] = 9042521604751360L;
    t[904] = 15872L;
    t[905] = 15360L;
    t[906] = 14336L;
    t[907] = 12288L;
    t[908] = 8192L;
    t[924] = 2097152L;
    t[926] = 4194304L;
    t[931] = 270532608L;
    t[934] = 1077936128L;
    t[938] = 34630270976L;
    t[942] = 275955843072L;
    t[945] = 4432676782080L;
    t[950] = 70644700020736L;
    t[952] = 567382630203392L;
    t[958] = 18085043209502720L;
    t[968] = 32256L;
    t[969] = 31744L;
    t[970] = 30720L;
    t[971] = 28672L;
    t[972] = 24576L;
    t[973] = 16384L;
    t[989] = 4194304L;
    t[991] = 8388608L;
    t[996] = 541065216L;
    t[999] = 2155872256L;
    t[1003] = 69260541952L;
    t[1007] = 551911686144L;
    t[1010] = 8865353564160L;
    t[1015] = 141289400041472L;
    t[1017] = 1134765260406784L;
    t[1023] = 36170086419005440L;
    // From here the entries belong to first square 16, since 1024 divided by 64 is 16.
    t[1024] = 256L;
    t[1026] = 512L;
    t[1042] = 131072L;
    t[1043] = 393216L;
    t[1044] = 917504L;
    t[1045] = 1966080L;
    t[1046] = 4063232L;
    t[1047] = 8257536L;
    t[1056] = 16777216L;
    t[1058] = 33554432L;
    t[1064] = 4311744512L;
    t[1067] = 17213423616L;
    t[1072] = 1103823372288L;
    t[1076] = 8813306445824L;
    t[1080] = 282578800082944L;
    t[1085] = 4512412933816320L;
    t[1089] = 512L;
    t[1091] = 1024L;
    t[1107] = 262144L;
    t[1108] = 786432L;
    t[1109] = 1835008L;
    t[1110] = 3932160L;
    t[1111] = 8126464L;
    t[1121] = 33554432L;
    t[1123] = 67108864L;
    t[1129] = 8623489024L;
    t[1132] = 34426847232L;
    t[1137] = 2207646744576L;
    t[1141] = 17626612891648L;
    t[1145] = 565157600165888L;
    t[1150] = 9024825867632640L;
    t[1152] = 512L;
    t[1154] = 1024L;
    t[1156] = 2048L;
    t[1168] = 131072L;
    t[1172] = 524288L;
    t[1173] = 1572864L;
    t[1174] = 3670016L;
    t[1175] = 7864320L;
    t[1184] = 33554432L;
    t[1186] = 67108864L;
    t[1188] = 134217728L;
    t[1194] = 17246978048L;
    t[1197] = 68853694464L;
    t[1202] = 4415293489152L;
    t[1206] = 35253225783296L;
    t[1210] = 1130315200331776L;
    t[1215] = 18049651735265280L;
    t[1217] = 1024L;
    t[1219] = 2048L;
    t[1221] = 4096L;
    t[1232] = 393216L;
    t[1233] = 262144L;
    t[1237] = 1048576L;
    t[1238] = 3145728L;
    t[1239] = 7340032L;
    t[1249] = 67108864L;
    t[1251] = 134217728L;
    t[1253] = 268435456L;
    t[1256] = 8657043456L;
    t[1259] = 34493956096L;
    t[1262] = 137707388928L;
    t[1267] = 8830586978304L;
    t[1271] = 70506451566592L;
    t[1275] = 2260630400663552L;
    t[1282] = 2048L;
    t[1284] = 4096L;
    t[1286] = 8192L;
    t[1296] = 917504L;
    t[1297] = 786432L;
    t[1298] = 524288L;
    t[1302] = 2097152L;
    t[1303] = 6291456L;
    t[1314] = 134217728L;
    t[1316] = 268435456L;
    t[1318] = 536870912L;
    t[1321] = 17314086912L;
    t[1324] = 68987912192L;
    t[1327] = 275414777856L;
    t[1328] = 2216337342464L;
    t[1332] = 17661173956608L;
    t[1340] = 4521260801327104L;
    t[1347] = 4096L;
    t[1349] = 8192L;
    t[1351] = 16384L;
    t[1360] = 1966080L;
    t[1361] = 1835008L;
    t[1362] = 1572864L;
    t[1363] = 1048576L;
    t[1367] = 4194304L;
    t[1379] = 268435456L;
    t[1381] = 536870912L;
    t[1383] = 1073741824L;
    t[1386] = 34628173824L;
    t[1389] = 137975824384L;
    t[1393] = 4432674684928L;
    t[1397] = 35322347913216L;
    t[1400] = 567382628106240L;
    t[1405] = 9042521602654208L;
    t[1412] = 8192L;
    t[1414] = 16384L;
    t[1424] = 4063232L;
    t[1425] = 3932160L;
    t[1426] = 3670016L;
    t[1427] = 3145728L;
    t[1428] = 2097152L;
    t[1444] = 536870912L;
    t[1446] = 1073741824L;
    t[1451] = 69256347648L;
    t[1454] = 275951648768L;
    t[1458] = 8865349369856L;
    t[1462] = 70644695826432L;
    t[1465] = 1134765256212480L;
    t[1470] = 18085043205308416L;
    t[1477] = 16384L;
    t[1479] = 32768L;
    t[1488] = 8257536L;
    t[1489] = 8126464L;
    t[1490] = 7864320L;
    t[1491] = 7340032L;
    t[1492] = 6291456L;
    t[1493] = 4194304L;
    t[1509] = 1073741824L;
    t[1511] = 2147483648L;
    t[1516] = 138512695296L;
    t[1519] = 551903297536L;
    t[1523] = 17730698739712L;
    t[1527] = 141289391652864L;
    t[1530] = 2269530512424960L;
    t[1535] = 36170086410616832L;
    t[1536] = 65792L;
    t[1539] = 132096L;
    t[1544] = 65536L;
    t[1546] = 131072L;
    t[1562] = 33554432L;
    t[1563] = 100663296L;
    t[1564] = 234881024L;
    t[1565] = 503316480L;
    t[1566] = 1040187392L;
    t[1567] = 2113929216L;
    t[1576] = 4294967296L;
    t[1578] = 8589934592L;
    t[1584] = 1103806595072L;
    t[1587] = 4406636445696L;
    t[1592] = 282578783305728L;
    t[1596] = 2256206450130944L;
    t[1601] = 131584L;
    t[1604] = 264192L;
    t[1609] = 131072L;
    t[1611] = 262144L;
    t[1627] = 67108864L;
    t[1628] = 201326592L;
    t[1629] = 469762048L;
    t[1630] = 1006632960L;
    t[1631] = 2080374784L;
    t[1641] = 8589934592L;
    t[1643] = 17179869184L;
    t[1649] = 2207613190144L;
    t[1652] = 8813272891392L;
    t[1657] = 565157566611456L;
    t[1661] = 4512412900261888L;
    t[1666] = 263168L;
    t[1669] = 528384L;
    t[1672] = 131072L;
    t[1674] = 262144L;
    t[1676] = 524288L;
    t[1688] = 33554432L;
    t[1692] = 134217728L;
    t[1693] = 402653184L;
    t[1694] = 939524096L;
    t[1695] = 2013265920L;
    t[1704] = 8589934592L;
    t[1706] = 17179869184L;
    t[1708] = 34359738368L;
    t[1714] = 4415226380288L;
    t[1717] = 17626545782784L;
    t[1722] = 1130315133222912L;
    t[1726] = 9024825800523776L;
    t[1728] = 262656L;
    t[1731] = 526336L;
    t[1734] = 1056768L;
    t[1737] = 262144L;
    t[1739] = 524288L;
    t[1741] = 1048576L;
    t[1752] = 100663296L;
    t[1753] = 67108864L;
    t[1757] = 268435456L;
    t[1758] = 805306368L;
    t[1759] = 1879048192L;
    t[1769] = 17179869184L;
    t[1771] = 34359738368L;
    t[1773] = 68719476736L;
    t[1776] = 2216203124736L;
    t[1779] = 8830452760576L;
    t[1782] = 35253091565568L;
    t[1787] = 2260630266445824L;
    t[1791] = 18049651601047552L;
    t[1793] = 525312L;
    t[1796] = 1052672L;
    t[1799] = 2113536L;
    t[1802] = 524288L;
    t[1804] = 1048576L;
    t[1806] = 2097152L;
    t[1816] = 234881024L;
    t[1817] = 201326592L;
    t[1818] = 134217728L;
    t[1822] = 536870912L;
    t[1823] = 1610612736L;
    t[1834] = 34359738368L;
    t[1836] = 68719476736L;
    t[1838] = 137438953472L;
    t[1841] = 4432406249472L;
    t[1844] = 17660905521152L;
    t[1847] = 70506183131136L;
    t[1848] = 567382359670784L;
    t[1852] = 4521260532891648L;
    t[1858] = 1050624L;
    t[1861] = 2105344L;
    t[1867] = 1048576L;
    t[1869] = 2097152L;
    t[1871] = 4194304L;
    t[1880] = 503316480L;
    t[1881] = 469762048L;
    t[1882] = 402653184L;
    t[1883] = 268435456L;
    t[1887] = 1073741824L;
    t[1899] = 68719476736L;
    t[1901] = 137438953472L;
    t[1903] = 274877906944L;
    t[1906] = 8864812498944L;
    t[1909] = 35321811042304L;
    t[1913] = 1134764719341568L;
    t[1917] = 9042521065783296L;
    t[1923] = 2101248L;
    t[1926] = 4210688L;
    t[1932] = 2097152L;
    t[1934] = 4194304L;
    t[1944] = 1040187392L;
    t[1945] = 1006632960L;
    t[1946] = 939524096L;
    t[1947] = 805306368L;
    t[1948] = 536870912L;
    t[1964] = 137438953472L;
    t[1966] = 274877906944L;
    t[1971] = 17729624997888L;
    t[1974] = 70643622084608L;
    t[1978] = 2269529438683136L;
    t[1982] = 18085042131566592L;
    t[1988] = 4202496L;
    t[1991] = 8421376L;
    t[1997] = 4194304L;
    t[1999] = 8388608L;
    t[2008] = 2113929216L;
    t[2009] = 2080374784L;
    t[2010] = 2013265920L;
    t[2011] = 1879048192L;
    t[2012] = 1610612736L;
    t[2013] = 1073741824L;
    t[2029] = 274877906944L;
    t[2031] = 549755813888L;
    t[2036] = 35459249995776L;
    t[2039] = 141287244169216L;
    t[2043] = 4539058877366272L;
    t[2047] = 36170084263133184L;
    // From here the entries belong to first square 32, since 2048 divided by 64 is 32.
    t[2048] = 16843008L;
    t[2052] = 33818624L;
    t[2056] = 16842752L;
    t[2059] = 33816576L;
    t[2064] = 16777216L;
    t[2066] = 33554432L;
    t[2082] = 8589934592L;
    t[2083] = 25769803776L;
    t[2084] = 60129542144L;
    t[2085] = 128849018880L;
    t[2086] = 266287972352L;
    t[2087] = 541165879296L;
    t[2096] = 1099511627776L;
    t[2098] = 2199023255552L;
    t[2104] = 282574488338432L;
    t[2107] = 1128098930098176L;
    t[2113] = 33686016L;
    t[2117] = 67637248L;
    t[2121] = 33685504L;
    t[2124] = 67633152L;
    t[2129] = 33554432L;
    t[2131] = 67108864L;
    t[2147] = 17179869184L;
    t[2148] = 51539607552L;
    t[2149] = 120259084288L;
    t[2150] = 257698037760L;
    t[2151] = 532575944704L;
    t[2161] = 2199023255552L;
    t[2163] = 4398046511104L;
    t[2169] = 565148976676864L;
    t[2172] = 2256197860196352L;
    t[2178] = 67372032L;
    t[2182] = 135274496L;
    t[2186] = 67371008L;
    t[2189] = 135266304L;
    t[2192] = 33554432L;
    t[2194] = 67108864L;
    t[2196] = 134217728L;
    t[2208] = 8589934592L;
    t[2212] = 34359738368L;
    t[2213] = 103079215104L;
    t[2214] = 240518168576L;
    t[2215] = 515396075520L;
    t[2224] = 2199023255552L;
    t[2226] = 4398046511104L;
    t[2228] = 8796093022208L;
    t[2234] = 1130297953353728L;
    t[2237] = 4512395720392704L;
    t[2243] = 134744064L;
    t[2247] = 270548992L;
    t[2248] = 67239936L;
    t[2251] = 134742016L;
    t[2254] = 270532608L;
    t[2257] = 67108864L;
    t[2259] = 134217728L;
    t[2261] = 268435456L;
    t[2272] = 25769803776L;
    t[2273] = 17179869184L;
    t[2277] = 68719476736L;
    t[2278] = 206158430208L;
    t[2279] = 481036337152L;
    t[2289] = 4398046511104L;
    t[2291] = 8796093022208L;
    t[2293] = 17592186044416L;
    t[2296] = 567347999932416L;
    t[2299] = 2260595906707456L;
    t[2302] = 9024791440785408L;
    t[2304] = 134480384L;
    t[2308] = 269488128L;
    t[2313] = 134479872L;
    t[2316] = 269484032L;
    t[2319] = 541065216L;
    t[2322] = 134217728L;
    t[2324] = 268435456L;
    t[2326] = 536870912L;
    t[2336] = 60129542144L;
    t[2337] = 51539607552L;
    t[2338] = 34359738368L;
    t[2342] = 137438953472L;
    t[2343] = 412316860416L;
    t[2354] = 8796093022208L;
    t[2356] = 17592186044416L;
    t[2358] = 35184372088832L;
    t[2361] = 1134695999864832L;
    t[2364] = 4521191813414912L;
    t[2367] = 18049582881570816L;
    t[2369] = 268960768L;
    t[2373] = 538976256L;
    t[2378] = 268959744L;
    t[2381] = 538968064L;
    t[2387] = 268435456L;
    t[2389] = 536870912L;
    t[2391] = 1073741824L;
    t[2400] = 128849018880L;
    t[2401] = 120259084288L;
    t[2402] = 103079215104L;
    t[2403] = 68719476736L;
    t[2407] = 274877906944L;
    t[2419] = 17592186044416L;
    t[2421] = 35184372088832L;
    t[2423] = 70368744177664L;
    t[2426] = 2269391999729664L;
    t[2429] = 9042383626829824L;
    t[2434] = 537921536L;
    t[2438] = 1077952512L;
    t[2443] = 537919488L;
    t[2446] = 1077936128L;
    t[2452] = 536870912L;
    t[2454] = 1073741824L;
    t[2464] = 266287972352L;
    t[2465] = 257698037760L;
    t[2466] = 240518168576L;
    t[2467] = 206158430208L;
    t[2468] = 137438953472L;
    t[2484] = 35184372088832L;
    t[2486] = 70368744177664L;
    t[2491] = 4538783999459328L;
    t[2494] = 18084767253659648L;
    t[2499] = 1075843072L;
    t[2503] = 2155905024L;
    t[2508] = 1075838976L;
    t[2511] = 2155872256L;
    t[2517] = 1073741824L;
    t[2519] = 2147483648L;
    t[2528] = 541165879296L;
    t[2529] = 532575944704L;
    t[2530] = 515396075520L;
    t[2531] = 481036337152L;
    t[2532] = 412316860416L;
    t[2533] = 274877906944L;
    t[2549] = 70368744177664L;
    t[2551] = 140737488355328L;
    t[2556] = 9077567998918656L;
    t[2559] = 36169534507319296L;
    t[2560] = 4311810304L;
    t[2565] = 8657571840L;
    t[2568] = 4311810048L;
    t[2572] = 8657567744L;
    t[2576] = 4311744512L;
    t[2579] = 8657043456L;
    t[2584] = 4294967296L;
    t[2586] = 8589934592L;
    t[2602] = 2199023255552L;
    t[2603] = 6597069766656L;
    t[2604] = 15393162788864L;
    t[2605] = 32985348833280L;
    t[2606] = 68169720922112L;
    t[2607] = 138538465099776L;
    t[2616] = 281474976710656L;
    t[2618] = 562949953421312L;
    t[2625] = 8623620608L;
    t[2630] = 17315143680L;
    t[2633] = 8623620096L;
    t[2637] = 17315135488L;
    t[2641] = 8623489024L;
    t[2644] = 17314086912L;
    t[2649] = 8589934592L;
    t[2651] = 17179869184L;
    t[2667] = 4398046511104L;
    t[2668] = 13194139533312L;
    t[2669] = 30786325577728L;
    t[2670] = 65970697666560L;
    t[2671] = 136339441844224L;
    t[2681] = 562949953421312L;
    t[2683] = 1125899906842624L;
    t[2690] = 17247241216L;
    t[2695] = 34630287360L;
    t[2698] = 17247240192L;
    t[2702] = 34630270976L;
    t[2706] = 17246978048L;
    t[2709] = 34628173824L;
    t[2712] = 8589934592L;
    t[2714] = 17179869184L;
    t[2716] = 34359738368L;
    t[2728] = 2199023255552L;
    t[2732] = 8796093022208L;
    t[2733] = 26388279066624L;
    t[2734] = 61572651155456L;
    t[2735] = 131941395333120L;
    t[2744] = 562949953421312L;
    t[2746] = 1125899906842624L;
    t[2748] = 2251799813685248L;
    t[2755] = 34494482432L;
    t[2763] = 34494480384L;
    t[2767] = 69260541952L;
    t[2768] = 17213423616L;
    t[2771] = 34493956096L;
    t[2774] = 69256347648L;
    t[2777] = 17179869184L;
    t[2779] = 34359738368L;
    t[2781] = 68719476736L;
    t[2792] = 6597069766656L;
    t[2793] = 4398046511104L;
    t[2797] = 17592186044416L;
    t[2798] = 52776558133248L;
    t[2799] = 123145302310912L;
    t[2809] = 1125899906842624L;
    t[2811] = 2251799813685248L;
    t[2813] = 4503599627370496L;
    t[2820] = 68988964864L;
    t[2824] = 34426978304L;
    t[2828] = 68988960768L;
    t[2833] = 34426847232L;
    t[2836] = 68987912192L;
    t[2839] = 138512695296L;
    t[2842] = 34359738368L;
    t[2844] = 68719476736L;
    t[2846] = 137438953472L;
    t[2856] = 15393162788864L;
    t[2857] = 13194139533312L;
    t[2858] = 8796093022208L;
    t[2862] = 35184372088832L;
    t[2863] = 105553116266496L;
    t[2874] = 2251799813685248L;
    t[2876] = 4503599627370496L;
    t[2878] = 9007199254740992L;
    t[2880] = 68853957120L;
    t[2885] = 137977929728L;
    t[2889] = 68853956608L;
    t[2893] = 137977921536L;
    t[2898] = 68853694464L;
    t[2901] = 137975824384L;
    t[2907] = 68719476736L;
    t[2909] = 137438953472L;
    t[2911] = 274877906944L;
    t[2920] = 32985348833280L;
    t[2921] = 30786325577728L;
    t[2922] = 26388279066624L;
    t[2923] = 17592186044416L;
    t[2927] = 70368744177664L;
    t[2939] = 4503599627370496L;
    t[2941] = 9007199254740992L;
    t[2943] = 18014398509481984L;
    t[2945] = 137707914240L;
    t[2950] = 275955859456L;
    t[2954] = 137707913216L;
    t[2958] = 275955843072L;
    t[2963] = 137707388928L;
    t[2966] = 275951648768L;
    t[2972] = 137438953472L;
    t[2974] = 274877906944L;
    t[2984] = 68169720922112L;
    t[2985] = 65970697666560L;
    t[2986] = 61572651155456L;
    t[2987] = 52776558133248L;
    t[2988] = 35184372088832L;
    t[3004] = 9007199254740992L;
    t[3006] = 18014398509481984L;
    t[3010] = 275415828480L;
    t[3015] = 551911718912L;
    t[3019] = 275415826432L;
    t[3023] = 551911686144L;
    t[3028] = 275414777856L;
    t[3031] = 551903297536L;
    t[3037] = 274877906944L;
    t[3039] = 549755813888L;
    t[3048] = 138538465099776L;
    t[3049] = 136339441844224L;
    t[3050] = 131941395333120L;
    t[3051] = 123145302310912L;
    t[3052] = 105553116266496L;
    t[3053] = 70368744177664L;
    t[3069] = 18014398509481984L;
    t[3071] = 36028797018963968L;
    // From here the entries belong to first square 48, since 3072 divided by 64 is 48.
    t[3072] = 1103823438080L;
    t[3078] = 2216338399232L;
    t[3080] = 1103823437824L;
    t[3085] = 2216338391040L;
    t[3088] = 1103823372288L;
    t[3092] = 2216337342464L;
    t[3096] = 1103806595072L;
    t[3099] = 2216203124736L;
    t[3104] = 1099511627776L;
    t[3106] = 2199023255552L;
    t[3122] = 562949953421312L;
    t[3123] = 1688849860263936L;
    t[3124] = 3940649673949184L;
    t[3125] = 8444249301319680L;
    t[3126] = 17451448556060672L;
    t[3127] = 35465847065542656L;
    t[3137] = 2207646876160L;
    t[3143] = 4432676798464L;
    t[3145] = 2207646875648L;
    t[3150] = 4432676782080L;
    t[3153] = 2207646744576L;
    t[3157] = 4432674684928L;
    t[3161] = 2207613190144L;
    t[3164] = 4432406249472L;
    t[3169] = 2199023255552L;
    t[3171] = 4398046511104L;
    t[3187] = 1125899906842624L;
    t[3188] = 3377699720527872L;
    t[3189] = 7881299347898368L;
    t[3190] = 16888498602639360L;
    t[3191] = 34902897112121344L;
    t[3202] = 4415293752320L;
    t[3210] = 4415293751296L;
    t[3215] = 8865353564160L;
    t[3218] = 4415293489152L;
    t[3222] = 8865349369856L;
    t[3226] = 4415226380288L;
    t[3229] = 8864812498944L;
    t[3232] = 2199023255552L;
    t[3234] = 4398046511104L;
    t[3236] = 8796093022208L;
    t[3248] = 562949953421312L;
    t[3252] = 2251799813685248L;
    t[3253] = 6755399441055744L;
    t[3254] = 15762598695796736L;
    t[3255] = 33776997205278720L;
    t[3267] = 8830587504640L;
    t[3275] = 8830587502592L;
    t[3283] = 8830586978304L;
    t[3287] = 17730698739712L;
    t[3288] = 4406636445696L;
    t[3291] = 8830452760576L;
    t[3294] = 17729624997888L;
    t[3297] = 4398046511104L;
    t[3299] = 8796093022208L;
    t[3301] = 17592186044416L;
    t[3312] = 1688849860263936L;
    t[3313] = 1125899906842624L;
    t[3317] = 4503599627370496L;
    t[3318] = 13510798882111488L;
    t[3319] = 31525197391593472L;
    t[3332] = 17661175009280L;
    t[3340] = 17661175005184L;
    t[3344] = 8813306445824L;
    t[3348] = 17661173956608L;
    t[3353] = 8813272891392L;
    t[3356] = 17660905521152L;
    t[3359] = 35459249995776L;
    t[3362] = 8796093022208L;
    t[3364] = 17592186044416L;
    t[3366] = 35184372088832L;
    t[3376] = 3940649673949184L;
    t[3377] = 3377699720527872L;
    t[3378] = 2251799813685248L;
    t[3382] = 9007199254740992L;
    t[3383] = 27021597764222976L;
    t[3397] = 35322350018560L;
    t[3400] = 17626613022720L;
    t[3405] = 35322350010368L;
    t[3409] = 17626612891648L;
    t[3413] = 35322347913216L;
    t[3418] = 17626545782784L;
    t[3421] = 35321811042304L;
    t[3427] = 17592186044416L;
    t[3429] = 35184372088832L;
    t[3431] = 70368744177664L;
    t[3440] = 8444249301319680L;
    t[3441] = 7881299347898368L;
    t[3442] = 6755399441055744L;
    t[3443] = 4503599627370496L;
    t[3447] = 18014398509481984L;
    t[3456] = 35253226045952L;
    t[3462] = 70644700037120L;
    t[3465] = 35253226045440L;
    t[3470] = 70644700020736L;
    t[3474] = 35253225783296L;
    t[3478] = 70644695826432L;
    t[3483] = 35253091565568L;
    t[3486] = 70643622084608L;
    t[3492] = 35184372088832L;
    t[3494] = 70368744177664L;
    t[3504] = 17451448556060672L;
    t[3505] = 16888498602639360L;
    t[3506] = 15762598695796736L;
    t[3507] = 13510798882111488L;
    t[3508] = 9007199254740992L;
    t[3521] = 70506452091904L;
    t[3527] = 141289400074240L;
    t[3530] = 70506452090880L;
    t[3535] = 141289400041472L;
    t[3539] = 70506451566592L;
    t[3543] = 141289391652864L;
    t[3548] = 70506183131136L;
    t[3551] = 141287244169216L;
    t[3557] = 70368744177664L;
    t[3559] = 140737488355328L;
    t[3568] = 35465847065542656L;
    t[3569] = 34902897112121344L;
    t[3570] = 33776997205278720L;
    t[3571] = 31525197391593472L;
    t[3572] = 27021597764222976L;
    t[3573] = 18014398509481984L;
    t[3584] = 282578800148736L;
    t[3591] = 567382630219776L;
    t[3592] = 282578800148480L;
    t[3598] = 567382630203392L;
    t[3600] = 282578800082944L;
    t[3605] = 567382628106240L;
    t[3608] = 282578783305728L;
    t[3612] = 567382359670784L;
    t[3616] = 282574488338432L;
    t[3619] = 567347999932416L;
    t[3624] = 281474976710656L;
    t[3626] = 562949953421312L;
    t[3642] = 144115188075855872L;
    t[3643] = 432345564227567616L;
    t[3644] = 1008806316530991104L;
    t[3645] = 2161727821137838080L;
    t[3646] = 4467570830351532032L;
    t[3647] = 9079256848778919936L;
    t[3649] = 565157600297472L;
    t[3657] = 565157600296960L;
    t[3663] = 1134765260406784L;
    t[3665] = 565157600165888L;
    t[3670] = 1134765256212480L;
    t[3673] = 565157566611456L;
    t[3677] = 1134764719341568L;
    t[3681] = 565148976676864L;
    t[3684] = 1134695999864832L;
    t[3689] = 562949953421312L;
    t[3691] = 1125899906842624L;
    t[3707] = 288230376151711744L;
    t[3708] = 864691128455135232L;
    t[3709] = 2017612633061982208L;
    t[3710] = 4323455642275676160L;
    t[3711] = 8935141660703064064L;
    t[3714] = 1130315200594944L;
    t[3722] = 1130315200593920L;
    t[3730] = 1130315200331776L;
    t[3735] = 2269530512424960L;
    t[3738] = 1130315133222912L;
    t[3742] = 2269529438683136L;
    t[3746] = 1130297953353728L;
    t[3749] = 2269391999729664L;
    t[3752] = 562949953421312L;
    t[3754] = 1125899906842624L;
    t[3756] = 2251799813685248L;
    t[3768] = 144115188075855872L;
    t[3772] = 576460752303423488L;
    t[3773] = 1729382256910270464L;
    t[3774] = 4035225266123964416L;
    t[3775] = 8646911284551352320L;
    t[3779] = 2260630401189888L;
    t[3787] = 2260630401187840L;
    t[3795] = 2260630400663552L;
    t[3803] = 2260630266445824L;
    t[3807] = 4539058877366272L;
    t[3808] = 1128098930098176L;
    t[3811] = 2260595906707456L;
    t[3814] = 4538783999459328L;
    t[3817] = 1125899906842624L;
    t[3819] = 2251799813685248L;
    t[3821] = 4503599627370496L;
    t[3832] = 432345564227567616L;
    t[3833] = 288230376151711744L;
    t[3837] = 1152921504606846976L;
    t[3838] = 3458764513820540928L;
    t[3839] = 8070450532247928832L;
    t[3844] = 4521260802379776L;
    t[3852] = 4521260802375680L;
    t[3860] = 4521260801327104L;
    t[3864] = 2256206450130944L;
    t[3868] = 4521260532891648L;
    t[3873] = 2256197860196352L;
    t[3876] = 4521191813414912L;
    t[3879] = 9077567998918656L;
    t[3882] = 2251799813685248L;
    t[3884] = 4503599627370496L;
    t[3886] = 9007199254740992L;
    t[3896] = 1008806316530991104L;
    t[3897] = 864691128455135232L;
    t[3898] = 576460752303423488L;
    t[3902] = 2305843009213693952L;
    t[3903] = 6917529027641081856L;
    t[3909] = 9042521604759552L;
    t[3917] = 9042521604751360L;
    t[3920] = 4512412933816320L;
    t[3925] = 9042521602654208L;
    t[3929] = 4512412900261888L;
    t[3933] = 9042521065783296L;
    t[3938] = 4512395720392704L;
    t[3941] = 9042383626829824L;
    t[3947] = 4503599627370496L;
    t[3949] = 9007199254740992L;
    t[3951] = 18014398509481984L;
    t[3960] = 2161727821137838080L;
    t[3961] = 2017612633061982208L;
    t[3962] = 1729382256910270464L;
    t[3963] = 1152921504606846976L;
    t[3967] = 4611686018427387904L;
    t[3974] = 18085043209519104L;
    t[3976] = 9024825867763712L;
    t[3982] = 18085043209502720L;
    t[3985] = 9024825867632640L;
    t[3990] = 18085043205308416L;
    t[3994] = 9024825800523776L;
    t[3998] = 18085042131566592L;
    t[4003] = 9024791440785408L;
    t[4006] = 18084767253659648L;
    t[4012] = 9007199254740992L;
    t[4014] = 18014398509481984L;
    t[4024] = 4467570830351532032L;
    t[4025] = 4323455642275676160L;
    t[4026] = 4035225266123964416L;
    t[4027] = 3458764513820540928L;
    t[4028] = 2305843009213693952L;
    // Last block: first square 63, covering indices 4032 to 4095.
    t[4032] = 18049651735527936L;
    t[4039] = 36170086419038208L;
    t[4041] = 18049651735527424L;
    t[4047] = 36170086419005440L;
    t[4050] = 18049651735265280L;
    t[4055] = 36170086410616832L;
    t[4059] = 18049651601047552L;
    t[4063] = 36170084263133184L;
    t[4068] = 18049582881570816L;
    t[4071] = 36169534507319296L;
    t[4077] = 18014398509481984L;
    t[4079] = 36028797018963968L;
    t[4088] = 9079256848778919936L;
    t[4089] = 8935141660703064064L;
    t[4090] = 8646911284551352320L;
    t[4091] = 8070450532247928832L;
    t[4092] = 6917529027641081856L;
    t[4093] = 4611686018427387904L;
    // Published once into the static final field after filling; nothing in the class writes to it
    // afterwards, and collectMoves only reads it.
    lineTable = t;
  }
}
