/*
 * Loads a track's checkpoints from a stream and builds, from each checkpoint's mesh border paths,
 * a left edge, a right edge and a centre line midway between them. These lists and a pool of
 * reused Vector3 objects are static, so every instance and query sees the most recent load.
 * Queries find the nearest centre point, test a movement against an edge and compare a heading
 * with the track direction. Each render call works out which checkpoint holds the player, reports
 * changes and laps to the player, then marks a window of checkpoints ahead visible and draws it.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

import dormerix.core.GameUtil;

public final class GameClock {
    public static GameClock clock;
    /**
     * Checkpoints in track order, filled by load; position i here is the checkpointIndex tag
     * carried by the edge and centre points built from it.
     */
    Vector checkpoints;
    /**
     * Centre line, one point per left-edge point, each tagged with the checkpoint it came from.
     */
    public static Vector trackPoints;
    /**
     * The midpoint loop in load pairs left and right points by position and walks the left edge's
     * length, so the right edge needs at least as many points.
     */
    static Vector leftEdge;
    static Vector rightEdge;
    /**
     * Checkpoint the player was last found in; render starts its search here.
     */
    public int currentIndex = 0;
    /**
     * Chooses the draw pass in render: true draws the visible window starting one before
     * currentIndex, false draws every visible checkpoint in list order.
     */
    private boolean enabled = true;
    /**
     * Homogeneous x, y, z, w scratch point shared by every addEdgePoint call.
     */
    private static float[] tmpPoint;
    /**
     * pool holds every Vector3 handed out so far; poolIndex counts how many the current load has
     * taken.
     */
    private static Vector pool;
    private static int poolIndex;
    private static float[] tmpPos;
    /**
     * Absolute cosine between the last crossing movement and the edge segment it hit, set by
     * crossesEdge.
     */
    private float lastDot;
    
    public GameClock() {
        lastDot = 0;
    }    
    
    // points are reused between loads instead of allocating new ones
    private static Vector3 obtainVector(int index) {
        Vector3 vec;
        // When all pooled vectors are taken a new one is created and kept; otherwise the next
        // pooled one is retagged and keeps its old position until the caller overwrites it, so
        // vectors from the previous load are reused in place.
        if (poolIndex == pool.size()) {
            vec = new Vector3(index);
            pool.addElement(vec);
        } else {
            vec = (Vector3)pool.elementAt(poolIndex);
            vec.checkpointIndex = index;
        }
        poolIndex++;
        return vec;
    }    

    // race time in tenths of a second
    public static int getTicks() {
        return (int)(GameLevel.getPlayer().time / 100);
    }

    public static int pointCount() {
        return trackPoints.size();
    }    
    
    public final CheckpointData nextCheckpoint(int index) {
        // Wraps past the last checkpoint; e.g. with 10 checkpoints, index 9 gives checkpoint 0.
        int nextIndex = (index + 1) % checkpoints.size();
        return (CheckpointData)checkpoints.elementAt(nextIndex);
    }
    
    public static Vector3 pointAt(int index) {
        return (Vector3)trackPoints.elementAt(index);
    }

    public final boolean isActive(int index) {
        // Visibility is the flag render sets each frame, so this reflects the last rendered
        // window.
        return ((CheckpointData)checkpoints.elementAt(index)).isVisible();
    }    
    
    public static GameClock load(DataInputStream stream) throws IOException {
        // Shared scenery, checkpoint and object caches are reset before reading, and the pool is
        // rewound so this load reuses earlier Vector3 objects.
        TrackScenery.reset();
        CheckpointData.resetCache();
        TrackObjects.reset();
        poolIndex = 0;
        GameClock clock = new GameClock();
        // Stream layout: an int count, then that many checkpoint records read by
        // CheckpointData.read.
        int count = stream.readInt();
        clock.checkpoints = new Vector();
        for (int i = 0; i < count; i++) {
            clock.checkpoints.addElement(CheckpointData.read(stream));
        }
        
        trackPoints = new Vector();
        leftEdge = new Vector();
        rightEdge = new Vector();
        // Both calls overwrite each checkpoint's firstPointIndex, so the value that remains is the
        // offset into the right edge, which is built second.
        clock.buildEdge(leftEdge, true);
        clock.buildEdge(rightEdge, false);
        
        // the track points lie midway between both edges
        for (int i = 0; i < leftEdge.size(); i++) {
            Vector3 left = (Vector3)leftEdge.elementAt(i);
            Vector3 right = (Vector3)rightEdge.elementAt(i);
            // The midpoint takes the left point's checkpoint tag; e.g. left (0,0,0) and right
            // (10,0,4) give (5,0,2).
            Vector3 mid = obtainVector(left.checkpointIndex);
            mid.position[0] = (left.position[0] + right.position[0]) / 2.0f;
            mid.position[1] = (left.position[1] + right.position[1]) / 2.0f;
            mid.position[2] = (left.position[2] + right.position[2]) / 2.0f;
            trackPoints.addElement(mid);
        }
        
        return clock;
    }    
    
    private void buildEdge(Vector edge, boolean reverse) {
        for (int i = 0; i < checkpoints.size(); i++) {
            CheckpointData checkpoint = (CheckpointData)checkpoints.elementAt(i);
            // Offset in the edge being built where this checkpoint's points start.
            checkpoint.firstPointIndex = edge.size();
            // The border path set is looked up through the mesh name of the checkpoint's model.
            int triIndex = Resources.meshIndex(ModelRegistry.nameOf(checkpoint.modelId));
            Vector source;
            // A false reverse takes the right border paths and a true one the left; a nonzero
            // checkpoint direction swaps that choice.
            if (!reverse) {
                source = (Vector)Resources.rightBorderPaths.elementAt(triIndex);
                if (checkpoint.direction != 0) {
                    source = (Vector)Resources.leftBorderPaths.elementAt(triIndex);
                }
            } else {
                source = (Vector)Resources.leftBorderPaths.elementAt(triIndex);
                if (checkpoint.direction != 0) {
                    source = (Vector)Resources.rightBorderPaths.elementAt(triIndex);
                }
            }
         
            // Direction 0 walks the path forward and leaves out its last point; otherwise it walks
            // backward and leaves out its first, so each checkpoint adds path size minus one
            // points.
            if (checkpoint.direction == 0) {
               for (int j = 0; j < source.size() - 1; j++) {
                   addEdgePoint(edge, (PathPoint)source.elementAt(j), checkpoint, i);
               }
            } else {
                for (int j = source.size() - 1; j > 0; j--) {
                    addEdgePoint(edge, (PathPoint)source.elementAt(j), checkpoint, i);
                }
            }        
        }
    }    
    
    private static void addEdgePoint(Vector edge, PathPoint point, CheckpointData checkpoint, int index) {
        // Path points are 2D (x, z); they are lifted to y 0 with w 1 so the checkpoint transform's
        // translation applies, and the transformed x, y, z are copied into a pooled vector tagged
        // with the checkpoint index.
        tmpPoint[0] = point.x;
        tmpPoint[1] = 0.0f;
        tmpPoint[2] = point.z;
        tmpPoint[3] = 1.0f;
        checkpoint.getTransform().transform(tmpPoint);
        Vector3 vec = obtainVector(index);
        vec.position[0] = tmpPoint[0];
        vec.position[1] = tmpPoint[1];
        vec.position[2] = tmpPoint[2];
        edge.addElement(vec);
    }

    public final int nearestPoint(float x, float y) {
        // x is compared with position[0] and y with position[2]. Point 0 seeds the search even
        // when its checkpoint is hidden, while later points only compete if their checkpoint is
        // visible; ties keep the earlier index, and squared distances avoid a square root.
        int best = 0;
        Vector3 first = (Vector3)trackPoints.elementAt(best);
        float dx = first.position[0] - x;
        float dy = first.position[2] - y;
        float bestDist = dx * dx + dy * dy;
        for (int i = 1; i < trackPoints.size(); i++) {
            Vector3 point = (Vector3)trackPoints.elementAt(i);
            if (isActive(point.checkpointIndex)) {
                float px = point.position[0] - x;
                float py = point.position[2] - y;
                float dist = px * px + py * py;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = i;
                }
            }
        }        
        return best;
    }    

    public final float getLastDot() {
        return lastDot;
    }    
    
    public static float segmentFraction(int index, float x, float y) {
        // Always measures against the right edge, with index + 1 wrapping to point 0. The GameUtil
        // projection is divided by 9 and clamped to 0..1; e.g. 4.5 gives 0.5 and -2 gives 0.
        Vector edge = rightEdge;
        int count = edge.size();
        Vector3 seg0 = (Vector3)edge.elementAt(index);
        Vector3 seg1 = (Vector3)edge.elementAt((index + 1) % count);
        float t = GameUtil.projectOnSegment(x, y, seg0.position[0], seg0.position[2], seg1.position[0], seg1.position[2]) / 9.0f;
        if (t < 0) {
            return 0;
        } else if (t > 1) {
            return 1;
        }
        return t;
    }

    public final boolean crossesEdge(float x1, float y1, float x2, float y2, boolean side) {
        // A true side means the right edge; the last segment runs from the final point back to the
        // first, and the first hit ends the search.
        Vector edge = side ? rightEdge : leftEdge;
        int count = edge.size();
        for (int i = 0; i < count; i++) {
            Vector3 seg0 = (Vector3)edge.elementAt(i);
            Vector3 seg1 = (Vector3)edge.elementAt((i + 1) % count);
            boolean hits;
            if (hits = GameUtil.segmentsIntersect(x1, y1, x2, y2, seg0.position[0], seg0.position[2], seg1.position[0], seg1.position[2])) {
                float dx = x2 - x1;
                float dx2 = seg1.position[0] - seg0.position[0];
                float dy = y2 - y1;
                float dy2 = seg1.position[2] - seg0.position[2];
                float len = (float)Math.sqrt(dx * dx + dy * dy);
                float len2 = (float)Math.sqrt(dx2 * dx2 + dy2 * dy2);
                // e.g. a move of (3,4) against a segment of (1,0) gives 3/5 * 1 + 4/5 * 0 = 0.6.
                lastDot = dx / len * (dx2 / len2) + dy / len * (dy2 / len2);
                // The sign is dropped so the result is the same whichever way the segment runs.
                if (lastDot < 0) {
                    lastDot = -lastDot;
                }
                return hits;
            }
        }
        return false;
    }
    
    public static float directionDot(float angle, int index) {
        // Cosine between a heading in degrees and the centre-line step from point index to the
        // next, wrapping at the end; the sine pairs with the z difference. E.g. a step along +x
        // gives 1 for angle 0 and 0 for angle 90.
        Vector3 v1 = (Vector3)trackPoints.elementAt(index);
        Vector3 v2 = (Vector3)trackPoints.elementAt((index + 1) % trackPoints.size());
        float dx = v2.position[0] - v1.position[0];
        float dy = v2.position[2] - v1.position[2];
        float len = (float)Math.sqrt(dx * dx + dy * dy);
        return (float)Math.cos(Math.toRadians(angle)) * (dx / len) + (float)Math.sin(Math.toRadians(angle)) * (dy / len);
    }

    public final void render(Graphics3D graphics) {
        int count = checkpoints.size();
        GameLevel.getPlayer().copyPlayerPosition(tmpPos);
        
        // find the checkpoint the player is in, trying the neighbours first
        CheckpointData current = (CheckpointData)checkpoints.elementAt(currentIndex);
        // When the player is still in the same checkpoint the search is skipped.
        if (!current.contains(tmpPos)) {
            current = nextCheckpoint(currentIndex);
            if (current.contains(tmpPos)) {
                // onCheckpointChanged gets the new index before currentIndex moves, and
                // setCheckpoint gets it after.
                GameLevel.getPlayer().onCheckpointChanged((currentIndex + 1) % count);
                currentIndex = (currentIndex + 1) % count;
                GameLevel.getPlayer().setCheckpoint(currentIndex);
            } else {
                int i = currentIndex;
                GameClock clk = this;
                int total = clk.checkpoints.size();
                int forward = (i + 1) % total;
                int backward = (i - 1 + total) % total;
                CheckpointData next = (CheckpointData)clk.checkpoints.elementAt(forward);
                if (next.contains(tmpPos)) {
                    GameLevel.getPlayer().onCheckpointChanged(forward);
                    clk.currentIndex = forward;
                    // A lap is counted on arriving at the second-to-last checkpoint; e.g. with 12
                    // checkpoints, on moving into index 10.
                    if (clk.currentIndex == clk.checkpoints.size() - 2) {
                        GameLevel.getPlayer().completeLap();
                    }
                    GameLevel.getPlayer().setCheckpoint(clk.currentIndex);
                } else {
                    // Stepping back, e.g. from 0 to the last checkpoint, is accepted without any
                    // lap change.
                    CheckpointData prev = (CheckpointData)clk.checkpoints.elementAt(backward);
                    if (prev.contains(tmpPos)) {
                        GameLevel.getPlayer().onCheckpointChanged(backward);
                        clk.currentIndex = backward;
                        GameLevel.getPlayer().setCheckpoint(clk.currentIndex);
                    } else {
                        // As a last resort every checkpoint is scanned and the first that contains
                        // the player wins; if none does, currentIndex stays as it was.
                        for (i = 0; i < clk.checkpoints.size(); i++){
                            CheckpointData check = (CheckpointData)clk.checkpoints.elementAt(i);
                            if (check.contains(tmpPos)) {
                                GameLevel.getPlayer().onCheckpointChanged(i);
                                clk.currentIndex = i;
                                GameLevel.getPlayer().setCheckpoint(clk.currentIndex);
                                break;
                            }
                        }
                    }
                }
            }
            // Re-read so the window below starts from the checkpoint found, or from the old one.
            current = (CheckpointData)checkpoints.elementAt(currentIndex);
        }
        
        // Everything is hidden first so only the window marked below is visible this frame.
        for (int i = 0; i < checkpoints.size(); i++) {
            ((CheckpointData)checkpoints.elementAt(i)).setVisible(false);
        }

        int start = currentIndex;
        // The window covers drawDistance checkpoints from currentIndex and wraps past the end.
        int end = currentIndex + RenderSettings.drawDistance;
        
        int coarseIndex = current.firstPointIndex;
        float[] playerPos = GameLevel.getPlayer().getPlayerPosition();
        Vector3 coarse = (Vector3)trackPoints.elementAt(coarseIndex);
        int adjust = 0;
        float dx = playerPos[0] - coarse.position[0];
        float dy = playerPos[2] - coarse.position[2];
        // Within a squared distance of 200, about 14.1 units on the ground, of the current
        // checkpoint's first centre point, the window starts one checkpoint earlier and so also
        // marks the previous one.
        if (dx * dx + dy * dy < 200.0f) {
            adjust = -1;
        }
        
        int counter = 0;
        // e.g. count 12, currentIndex 0, drawDistance 5 and adjust -1 mark 11, 0, 1, 2, 3 and 4;
        // adding count before the modulo keeps index -1 from going negative.
        for (int i = start + adjust; i < end; i++) {
            int clampedIndex = (i + count) % count;
            CheckpointData check = (CheckpointData)checkpoints.elementAt(clampedIndex % count);
            check.setVisible(true);
            // The first five marked checkpoints draw in full and the rest simplified, unless the
            // debug flag simplifies all of them.
            check.setSimplified(counter > 4 | DebugOverlay.showFlagD);
            counter++;
        }
        
        // Both shared queues are emptied each frame before any checkpoint renders.
        CheckpointData.renderQueue.removeAllElements();
        CheckpointData.overlayQueue.removeAllElements();
        if (!enabled) {
            for (int i = 0; i < checkpoints.size(); i++) {
                CheckpointData check = (CheckpointData)checkpoints.elementAt(i);
                if (check.isVisible()) {
                    check.render(graphics);
                }
            }
        } else {
            count = checkpoints.size();
            // Drawing starts one before currentIndex whatever adjust was, so the previous
            // checkpoint is drawn only if it was marked visible.
            int startDraw = currentIndex - 1;
            if (startDraw < 0) {
                startDraw += count;
            }
            
            // drawn from the farthest checkpoint back to the nearest
            int endDraw = startDraw + RenderSettings.drawDistance;
            // e.g. count 12, currentIndex 0 and drawDistance 5 give startDraw 11 and i from 16
            // down to 11, which is checkpoints 4, 3, 2, 1, 0 and 11.
            for (int i = endDraw; i >= startDraw; i--) {
                int clampedIndex = i % count;
                CheckpointData check = (CheckpointData)checkpoints.elementAt(clampedIndex);
                if (check.isVisible()) {
                    check.render(graphics);
                }
            }
        }
    }
    
    static {
        // The lists start empty and the scratch buffers are allocated once for the class.
        trackPoints = new Vector();
        leftEdge = new Vector();
        rightEdge = new Vector();
        tmpPoint = new float[] { 0, 0, 0, 0 };
        pool = new Vector();
        poolIndex = 0;
        tmpPos = new float[3];
    }
}
