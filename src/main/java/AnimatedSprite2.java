/*
 * A level object whose numeric type code decides how it behaves: some types move and animate
 * through shared static AnimatedSprite strips, and the rest draw a fixed region from the element
 * sheets listed in LevelTables. The constructor sets the speed and starting direction for each
 * type. update() is called once per tick and changes animFrame, position, pausing and state using
 * time-based frame stepping. draw() reads those same fields and turns world position into screen
 * position using the camera and the ground line. The static strips are shared by every instance
 * and must be assigned before objects that use them are built, updated or drawn, because type 3's
 * constructor already reads flyFrame.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Object placed in a level, with its own animation and movement.
 * update() advances animation and behaviour each tick, draw() renders it
 * relative to the camera.
 */
public final class AnimatedSprite2
{
    /**
     * Strips shared by all instances; each one is dereferenced without a null check, so it must be
     * assigned before any object of a type that uses it is processed.
     */
    public static AnimatedSprite frameLeft;
    public static AnimatedSprite frameRight;
    public static AnimatedSprite frameHit;
    public static AnimatedSprite flyFrame;
    public static AnimatedSprite spikeFrame;
    public static AnimatedSprite baseFrame;
    public static AnimatedSprite bulbFrame;
    public static AnimatedSprite bulbHitFrame;

    /**
     * For most types, x and y are world coordinates with y measured upward, because draw subtracts
     * y from the ground line; type 7 is drawn at x and y without that conversion.
     */
    public int                  x;
    public int                  y;
    /**
     * Origin and limit bound the patrol range, and either one may be the larger, so update picks
     * the min or max of each pair as the stop point.
     */
    public int                  originX;
    public int                  originY;
    public int                  limitX;
    public int                  limitY;
    /**
     * Chooses the region, and so the size, for types 5 and 11.
     */
    public boolean              roofMounted;
    /**
     * Used only by type 12, where it enables the blinking overlay.
     */
    public boolean              animated;
    public int                  blinkCount;
    public long                 blinkTimer;
    public boolean              visible;
    /**
     * Index into whichever strip is current; it is reset to 0 whenever movement switches to the
     * pause strip, so the index never runs past the shorter strip's start.
     */
    public int                  animFrame;
    public long                 frameDelay;
    /**
     * Zero means the animation has not started; the first step call only records the time.
     */
    public long                 lastTickTime;
    public int                  speed;
    /**
     * True while the object sits at one end of its patrol and plays its pause strip instead of
     * walking.
     */
    public boolean              pausing;

    /**
     * For types 2 and 10, 1 means heading toward smaller x and 2 toward larger x; for type 7 it
     * selects the strip and the step direction.
     */
    public int              state;
    public int              type;
    /**
     * One generator shared by all instances and seeded from the clock, so each run gets different
     * fly timings.
     */
    public static Random    random      = new Random(System.currentTimeMillis());
    /**
     * Wobble fields are read and changed only in drawSegment, for type 4.
     */
    public int              wobbleDirection;
    public long             lastWobble;
    public int              wobble;

    public AnimatedSprite2(int type, int x, int y, int state, int limitX, int limitY)
    {
        frameDelay = 50L;
        lastTickTime = 0L;
        speed = 0;
        pausing = false;
        wobbleDirection = 1;
        lastWobble = 0L;
        wobble = 0;
        this.type = type;
        this.x = x;
        this.y = y;
        this.state = state;
        this.originX = x;
        this.originY = y;
        this.limitX = limitX;
        this.limitY = limitY;
        // Types with no case here keep the defaults, including a speed of 0.
        switch(this.type)
        {
        case 1:
            // Positive speed means type 1 first moves upward in y.
            speed = 2;
            return;

        case 2:
            // Starts heading toward the limit: with x=100 and limitX=160 the difference is 60,
            // which is at least 0, so state becomes 2 and x will grow.
            if(this.limitX - this.x >= 0)
                this.state = 2;
            else
                this.state = 1;
            speed = 3;
            pausing = false;
            return;

        case 3:
            // Masking with 0x1f keeps the added part between 0 and 31 even when nextInt() is
            // negative, so each fly gets a delay of 20 to 51 ms and the flies do not flap in step.
            frameDelay = 20 + (random.nextInt() & 0x1f);
            // One less than the frame count is used as a bit mask, not a modulus, so the start
            // frame stays below frameCount when frameCount is a power of two.
            animFrame = (flyFrame.frameCount - 1) & random.nextInt();
            return;

        case 10:
            if(this.limitX - this.x >= 0)
                this.state = 2;
            else
                this.state = 1;
            speed = 4;
            pausing = false;
            return;
        }
    }

    // Steps the frame forward once per frame delay; returns true when the cycle wraps to 0.
    private boolean advanceCycle(int cycleLength)
    {
        // Returns true only on the one call that wraps, so a caller can use it to detect the end
        // of a full cycle.
        boolean cycleComplete = false;
        if(lastTickTime == 0L)
            lastTickTime = System.currentTimeMillis();
        else
        if(System.currentTimeMillis() - lastTickTime > frameDelay)
        {
            // Restarts timing from now rather than adding frameDelay, so any time beyond the delay
            // is dropped.
            lastTickTime = System.currentTimeMillis();
            animFrame++;
            if(animFrame > cycleLength - 1)
            {
                animFrame = 0;
                cycleComplete = true;
            }
        }
        return cycleComplete;
    }

    // Steps the frame backward once per frame delay, wrapping to the last frame.
    private void retreatCycle(int cycleLength)
    {
        if(lastTickTime == 0L)
            lastTickTime = System.currentTimeMillis();
        else
        if(System.currentTimeMillis() - lastTickTime > frameDelay)
        {
            lastTickTime = System.currentTimeMillis();
            animFrame--;
            if(animFrame < 0)
                animFrame = cycleLength - 1;
        }
    }

    /**
     * Ten toggles at just over 100 ms each take about a second, and an even count leaves the
     * overlay visible at the end; this only has an effect for type 12 with animated set.
     */
    public final void startBlink()
    {
        blinkCount = 10;
        visible = true;
        blinkTimer = System.currentTimeMillis();
    }

    public final void update()
    {
        switch(type)
        {
        case 1:
            // Animation runs independently of the vertical movement.
            advanceCycle(frameLeft.frameCount);
            y += speed;
            if(speed > 0)
            {
                // Moving up, the turn point is the higher of origin and limit; with originY 40,
                // limitY 100 and speed 2, y climbs to 100, clamps there, speed becomes -2, and y
                // falls back to 40.
                int turnY = limitY;
                if(originY > limitY)
                    turnY = originY;
                if(y >= turnY)
                {
                    y = turnY;
                    speed = -speed;
                }
            } else
            {
                int turnY = limitY;
                if(originY < limitY)
                    turnY = originY;
                if(y <= turnY)
                {
                    y = turnY;
                    speed = -speed;
                }
            }
            break;

        case 2:
            switch(state)
            {
            case 1:
                if(!pausing)
                {
                    advanceCycle(frameRight.frameCount);
                    // Position changes only while the walk frame is 5 or higher, so the object
                    // advances during the later part of each cycle only.
                    if(animFrame >= 5)
                        x -= speed;
                    // The left stop is the smaller of origin and limit.
                    int stopX = originX;
                    if(originX > limitX)
                        stopX = limitX;
                    if(x <= stopX)
                    {
                        x = stopX;
                        pausing = true;
                        animFrame = 0;
                    }
                } else
                if(advanceCycle(frameHit.frameCount))
                {
                    pausing = false;
                    state = 2;
                }
                break;

            case 2:
                if(!pausing)
                {
                    advanceCycle(frameRight.frameCount);
                    if(animFrame >= 5)
                        x += speed;
                    int stopX = limitX;
                    if(originX > limitX)
                        stopX = originX;
                    if(x >= stopX)
                    {
                        x = stopX;
                        pausing = true;
                        animFrame = 0;
                    }
                } else
                if(advanceCycle(frameHit.frameCount))
                {
                    pausing = false;
                    state = 1;
                }
                break;
            }
            break;

        case 3:
            advanceCycle(flyFrame.frameCount);
            break;

        case 6:
            break;

        case 4:
            break;

        case 5:
            break;

        case 7:
            // Type 7 never moves; states 1 and 2 loop the spike strip, state 3 plays the base
            // strip forward, state 4 plays it backward, and any other state freezes.
            switch(state)
            {
            default:
                break;

            case 1:
            case 2:
                advanceCycle(spikeFrame.frameCount);
                break;

            case 3:
                advanceCycle(baseFrame.frameCount);
                break;

            case 4:
                retreatCycle(baseFrame.frameCount);
                break;
            }
            break;

        case 9:
            break;

        case 10:
            switch(state)
            {
            case 1:
                if(!pausing)
                {
                    // The stop point is clamped on each step, but pausing also waits for the cycle
                    // to wrap, so each leg ends on a full animation cycle.
                    boolean cycleDone = advanceCycle(bulbFrame.frameCount);
                    int stopX = originX;
                    if(originX > limitX)
                        stopX = limitX;
                    // Movement happens only on frames 4 to 11, which is eight steps per cycle; at
                    // speed 4 that is up to 32 units per cycle.
                    if(animFrame >= 4 && animFrame < 12)
                    {
                        x -= speed;
                        if(x <= stopX)
                            x = stopX;
                    }
                    if(cycleDone && x <= stopX)
                    {
                        pausing = true;
                        animFrame = 0;
                    }
                } else
                if(advanceCycle(bulbHitFrame.frameCount))
                {
                    pausing = false;
                    state = 2;
                }
                break;

            case 2:
                if(!pausing)
                {
                    boolean cycleDone = advanceCycle(bulbFrame.frameCount);
                    int stopX = limitX;
                    if(originX > limitX)
                        stopX = originX;
                    if(animFrame >= 4 && animFrame < 12)
                    {
                        x += speed;
                        if(x >= stopX)
                            x = stopX;
                    }
                    if(cycleDone && x >= stopX)
                    {
                        pausing = true;
                        animFrame = 0;
                    }
                } else
                if(advanceCycle(bulbHitFrame.frameCount))
                {
                    pausing = false;
                    state = 1;
                }
                break;
            }
            break;

        case 11:
            break;

        case 12:
            // Without animated set, type 12 leaves blinkCount and visible untouched.
            if(animated)
                if(blinkCount > 0)
                {
                    // Each toggle waits more than 100 ms and uses up one count; once the count
                    // reaches 0, the next call forces visible back to true.
                    if(System.currentTimeMillis() - blinkTimer > 100L)
                    {
                        blinkTimer = System.currentTimeMillis();
                        visible = !visible;
                        blinkCount--;
                        if(blinkCount < 0)
                        {
                            blinkCount = 0;
                            visible = true;
                        }
                    }
                } else
                {
                    visible = true;
                }
            break;

        default:
            break;
        }
    }

    // Draws one region of the element sheets; the table holds four values per region.
    private void drawSegment(Graphics g, int segmentIndex)
    {
        // The camera value is the centre of the view, so subtracting half the screen width gives
        // the world x of the left edge.
        int camX      = GameScreen.cameraX - (GameCanvas.width >> 1);
        int baseY     = GameScreen.getGroundY();
        // Four table entries per region: segment 5 starts at offset 20, so its width and height
        // are regions[22] and regions[23].
        int tableOff  = segmentIndex << 2;
        int srcX      = LevelTables.regions[tableOff];
        int srcY      = LevelTables.regions[tableOff + 1];
        int srcW      = LevelTables.regions[tableOff + 2];
        int srcH      = LevelTables.regions[tableOff + 3];
        int yOffset   = 0;
        if(type == 4)
        {
            // The wobble moves one unit every 40 ms or more and turns around at 7 and -7; since it
            // is added to screen y, a positive value moves the image down.
            if(System.currentTimeMillis() - lastWobble > 40L)
            {
                lastWobble = System.currentTimeMillis();
                if(wobbleDirection > 0)
                {
                    wobble++;
                    if(wobble > 7)
                    {
                        wobble = 7;
                        wobbleDirection = -1;
                    }
                } else
                {
                    wobble--;
                    if(wobble < -7)
                    {
                        wobble = -7;
                        wobbleDirection = 1;
                    }
                }
            }
            yOffset = wobble;
        }
        // Segment 24 is the type 12 overlay; lowering camX moves it 19 pixels right on screen, and
        // lowering baseY moves it 31 pixels up, relative to the base.
        if(segmentIndex == 24)
        {
            camX -= 19;
            baseY -= 31;
        }
        // The region's sheet is chosen by LevelTables.sheetFor, and any result other than 0,
        // 1 or 2 draws nothing.
        switch(LevelTables.sheetFor(segmentIndex))
        {
        case 0:
            // With the anchor HCENTER | BOTTOM, x is the horizontal centre of the image and the
            // ground-relative y is its bottom edge.
            g.drawRegion(GameScreen.commonElements, srcX, srcY, srcW, srcH, Sprite.TRANS_NONE, x - camX, (baseY - y) + yOffset, Graphics.HCENTER | Graphics.BOTTOM);
            break;

        case 1:
            g.drawRegion(GameScreen.elementsImage1, srcX, srcY, srcW, srcH, Sprite.TRANS_NONE, x - camX, (baseY - y) + yOffset, Graphics.HCENTER | Graphics.BOTTOM);
            break;

        case 2:
            g.drawRegion(GameScreen.elementsImage2, srcX, srcY, srcW, srcH, Sprite.TRANS_NONE, x - camX, (baseY - y) + yOffset, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
    }

    public final void draw(Graphics g)
    {
        // Same world-to-screen conversion as drawSegment; types with no case here draw nothing.
        int camX = GameScreen.cameraX - (GameCanvas.width >> 1);
        int baseY = GameScreen.getGroundY();
        switch(type)
        {
        case 1:
            switch(state)
            {
            case 1:
                // The last argument depends only on state, so the same strip is drawn in two
                // forms, one for each direction.
                frameLeft.draw(g, x - camX, baseY - y, animFrame, false);
                break;

            case 2:
                frameLeft.draw(g, x - camX, baseY - y, animFrame, true);
                break;
            }
            break;

        case 2:
            switch(state)
            {
            case 1:
                if(pausing)
                    frameHit.draw(g, x - camX, baseY - y, animFrame, false);
                else
                    frameRight.draw(g, x - camX, baseY - y, animFrame, false);
                break;

            case 2:
                if(pausing)
                    frameHit.draw(g, x - camX, baseY - y, animFrame, true);
                else
                    frameRight.draw(g, x - camX, baseY - y, animFrame, true);
                break;
            }
            break;

        case 3:
            flyFrame.draw(g, x - camX, baseY - y, animFrame, false);
            break;

        case 6:
            drawSegment(g, 5);
            break;

        case 4:
            drawSegment(g, 22);
            break;

        case 5:
            if(!roofMounted)
                drawSegment(g, 6);
            else
                drawSegment(g, 7);
            break;

        case 7:
            switch(state)
            {
            case 1:
                // Spike strips are drawn 12 units left or right of x and use raw x and y, with no
                // camera or ground offset.
                spikeFrame.draw(g, x - 12, y, animFrame, true);
                break;

            case 2:
                spikeFrame.draw(g, x + 12, y, animFrame, false);
                break;

            case 3:
            case 4:
                baseFrame.draw(g, x, y, animFrame, false);
                break;
            }
            break;

        case 9:
            drawSegment(g, 8);
            break;

        case 10:
            switch(state)
            {
            case 1:
                if(pausing)
                    bulbHitFrame.draw(g, x - camX, baseY - y, animFrame, true);
                else
                    bulbFrame.draw(g, x - camX, baseY - y, animFrame, true);
                break;

            case 2:
                if(pausing)
                    bulbHitFrame.draw(g, x - camX, baseY - y, animFrame, false);
                else
                    bulbFrame.draw(g, x - camX, baseY - y, animFrame, false);
                break;
            }
            break;

        case 11:
            if(!roofMounted)
                drawSegment(g, 21);
            else
                drawSegment(g, 20);
            break;

        case 12:
            // The base region is always drawn; the overlay appears only while animated and
            // visible, which is how blinking shows.
            drawSegment(g, 23);
            if(animated && visible)
                drawSegment(g, 24);
            break;
        }
    }

    public final void setFrameDelay(int frameDuration)
    {
        // This replaces any delay set in the constructor, including type 3's random one, and is
        // used from the next step check onward.
        frameDelay = frameDuration;
    }

    public final int getWidth()
    {
        // Region-backed types read entry segment*4+2, matching the region draw uses: segment 5
        // gives 22, segment 6 gives 26, segment 7 gives 30, segment 8 gives 34, segment 20 gives
        // 82 and segment 21 gives 86.
        switch(type)
        {
        case 1:
            return frameLeft.getFrameWidth();

        case 2:
            return frameRight.getFrameWidth();

        case 3:
            return flyFrame.getFrameWidth();

        case 6:
            return LevelTables.regions[22];

        case 5:
            if(roofMounted)
                return LevelTables.regions[30];
            else
                return LevelTables.regions[26];

        case 7:
            switch(state)
            {
            case 1:
            case 2:
                return spikeFrame.getFrameWidth();

            case 3:
            case 4:
                return baseFrame.getFrameWidth();
            }
            // A type 7 object in a state that is not drawn reports the same fallback as types with
            // no case.
            return 5;

        case 9:
            return LevelTables.regions[34];

        case 10:
            return bulbFrame.getFrameWidth();

        case 11:
            if(roofMounted)
                return LevelTables.regions[82];
            else
                return LevelTables.regions[86];

        case 12:
            return 36;
        }
        return 5;
    }

    public final int getHeight()
    {
        // Region-backed types read entry segment*4+3, one past the width entry used by getWidth.
        switch(type)
        {
        case 1:
            return frameLeft.getFrameHeight();

        case 2:
            return frameRight.getFrameHeight();

        case 3:
            return flyFrame.getFrameHeight();

        case 6:
            return LevelTables.regions[23];

        case 5:
            if(roofMounted)
                return LevelTables.regions[31];
            else
                return LevelTables.regions[27];

        case 7:
            switch(state)
            {
            case 1:
            case 2:
                return spikeFrame.getFrameHeight();

            case 3:
            case 4:
                return baseFrame.getFrameHeight();
            }
            return 5;

        case 9:
            return LevelTables.regions[35];

        case 10:
            // Type 10 reports half its frame height, so a 64-pixel frame gives 32.
            return bulbFrame.getFrameHeight() >> 1;

        case 11:
            if(roofMounted)
                return LevelTables.regions[83];
            else
                return LevelTables.regions[87];

        case 12:
            // Type 12 uses fixed dimensions rather than its regions; types with no case fall
            // through to 5.
            return 85;
        }
        return 5;
    }
}
