/*
 * Plays a two-part splash sequence and returns when it ends: a company logo fades in, holds and
 * fades out, then six letter sprites rise one after another from below the screen to its vertical
 * center, and a line appears under them. The constructor loads and places every sprite, then run()
 * drives a blocking frame loop in which the state field picks the stage drawn each frame. Fades
 * stack one overlay image a varying number of times over the logo, counted by fadeCounter through
 * advanceFade, while stateDelay counts the frames of both holds. Music starts once, when the
 * company fade-out ends.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.MidiPlayer;

public final class LogoScreen
{
    private GameCanvas2     canvas;
    /**
     * Every frame is drawn on this Graphics; the canvas supplies the screen size and flushes each
     * frame.
     */
    private Graphics        g;
    /**
     * Set only at the end of the letter stage, where it stops the loop in run(); nothing clears it
     * again.
     */
    private boolean        finished;
    /**
     * Width of the whole letter row, used only to center it; the letter x offsets 0 to 73 are
     * measured from the row's left edge.
     */
    private short        letterRowWidth = 90;
    /**
     * A letter's successor starts rising once that letter's y is above this line, which
     * setSpriteLayout sets to the canvas height minus 30.
     */
    private short        letterStopY;
    /**
     * Centers the company logo horizontally in place of the sprite's own width.
     */
    private short        logoWidth = 111;
    /**
     * Fade step shared by the fade-in and fade-out; each fade ends with it at 0, which is where
     * the next one starts.
     */
    private short        fadeCounter = 0;
    private Image        fadeOverlay;
    private Sprite[]    gameLogo;

    private short        letterSpeed = 10;
    /**
     * One flag per letter, set once that letter reaches its resting y; from then on the letter is
     * pinned there every frame.
     */
    private boolean        letflag1 = false;
    private boolean        letflag2 = false;
    private boolean        letflag3 = false;
    private boolean        letflag4 = false;
    private boolean        letflag5 = false;
    private boolean        letflag6 = false;

    private Sprite[]    companyLogo;

    /**
     * Counts hold frames for the logo hold and again for the final hold; it is reset to 0 when the
     * fade-out ends.
     */
    private short        stateDelay;
    /**
     * Milliseconds slept after every frame, roughly 30 frames per second if drawing took no time.
     */
    private long        frameDelay;
    
    /**
     * Stage number: 0 fade-in, 1 hold, 2 fade-out, 3 letters; nextState is where stage 2 goes once
     * its fade ends.
     */
    private short        state = 0;
    private short        nextState = 0;

    public LogoScreen(GameCanvas2 canvas, Graphics g)
    {
        this.canvas = canvas;
        this.g = g;
        
        frameDelay = 33;
         
        // Layout reads sprite sizes, so images must be loaded first.
        loadImages();
        setSpriteLayout();
    }

    private void loadImages()
    {
        gameLogo = new Sprite[7];
        companyLogo = new Sprite[3];
        
        try {
            companyLogo[0] = new Sprite(Image.createImage("/images/title/auerlogo_1.png"));
            companyLogo[1] = new Sprite(Image.createImage("/images/title/auerlogo_2.png"));
            companyLogo[2] = new Sprite(Image.createImage("/images/title/auerlogo_3.png"));

            // One strip holds six letters side by side; each sprite gets the whole strip with a
            // frame a sixth of its width, and setSpriteLayout picks frame i for sprite i.
            Image letterStrip = Image.createImage("/images/title/e7playlogo_1.png");
            for (int i = 0; i < 6; i++)
                gameLogo[i] = new Sprite(letterStrip, letterStrip.getWidth()/6, letterStrip.getHeight());
            // Index 6 is the line drawn under the letters at the end.
            gameLogo[6] = new Sprite(Image.createImage("/images/title/e7playlogo_2.png"));

            fadeOverlay = Image.createImage("/images/title/alpha_w.png");
            
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }
    
    private void setSpriteLayout()
    {
        for(int i = 0; i < 6; i++)
            gameLogo[i].setFrame(i);
        
        // Parts 1 and 2 are placed relative to part 0. Example: a 240x320 canvas and a part 0 50
        // px tall give x (240-111)/2 = 64 and y (320-50)/2 = 135.
        companyLogo[0].setPosition( 
                (canvas.getWidth() - logoWidth)/2, 
                (canvas.getHeight()-companyLogo[0].getHeight())/2
                );
        
        companyLogo[1].setPosition( 
                companyLogo[0].getX() + 44,
                companyLogo[0].getY() + 3
                );
        
        companyLogo[2].setPosition( 
                companyLogo[0].getX() + 44,
                companyLogo[0].getY() + 15
                );
        
        // Letters start with their top at the canvas height, just out of view. On a 240-wide
        // canvas the row starts at x (240-90)/2 = 75, so letter 5 sits at 148.
        gameLogo[0].setPosition( (canvas.getWidth()-letterRowWidth)/2,canvas.getHeight());
        gameLogo[1].setPosition( (canvas.getWidth()-letterRowWidth)/2 + 15,canvas.getHeight());
        gameLogo[2].setPosition( (canvas.getWidth()-letterRowWidth)/2 + 28,canvas.getHeight());
        gameLogo[3].setPosition( (canvas.getWidth()-letterRowWidth)/2 + 47,canvas.getHeight());
        gameLogo[4].setPosition( (canvas.getWidth()-letterRowWidth)/2 + 58,canvas.getHeight());
        gameLogo[5].setPosition( (canvas.getWidth()-letterRowWidth)/2 + 73,canvas.getHeight());
        
        state = 0;
        letterStopY = (short)(canvas.getHeight() - 30);
    }
    
    public final void run()
    {
        Graphics graphics = g;
        LogoScreen screen = this;
        
        while( !finished )
        {
            if( screen.state == 0 ){ //Company Logo Fade In
                // Background
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screen.canvas.getWidth(), screen.canvas.getHeight());
                // Logo
                screen.companyLogo[0].paint(graphics);
                if( screen.fadeCounter > 5 )
                    screen.companyLogo[1].paint(graphics);
                if( screen.fadeCounter > 6 )
                    screen.companyLogo[2].paint(graphics);
                
                // Fade
                for( int i = 8 - screen.fadeCounter; i > 0; i-- )
                    graphics.drawImage( 
                            screen.fadeOverlay, 
                            screen.companyLogo[0].getX(),
                            screen.companyLogo[0].getY(),
                            20);
                // The overlay loop above draws 8 minus the counter copies with anchor 20
                // (TOP|LEFT): 8 on the first frame, down to 1 on the last. The counter then runs 1
                // to 7 and wraps from 8 to 0 after eight frames; with the extra 100 ms sleep each
                // of these frames takes about 133 ms.
                screen.fadeCounter = advanceFade(screen.fadeCounter, 8); // frames fade in

                // Sleep
                try { Thread.sleep(100); } catch (InterruptedException ex) {}
                // The counter is 0 only after the wrap, since the first frame already moved it to
                // 1.
                if( screen.fadeCounter == 0 )
                    screen.state = 1;
            }
            else if( screen.state == 1 ){ //Show Company Logo
                //Logo
                screen.companyLogo[0].paint(graphics);
                // The background is not cleared here, so the three parts are drawn over the last
                // fade-in frame.
                screen.companyLogo[1].paint(graphics);
                screen.companyLogo[2].paint(graphics);

                // Sleep
                if( screen.stateDelay > 20 ){
                    // stateDelay is 21 on the 22nd hold frame, about 0.7 s at 33 ms a frame;
                    // fadeCounter is already 0 from the fade-in wrap.
                    screen.state = 2;
                    screen.nextState = 3;
                }
                ++screen.stateDelay;
            }
            else if( screen.state == 2 ){ //Company Logo Fade Out
                // Fade
                for( int i = 0; i < screen.fadeCounter; i++ )
                    graphics.drawImage( 
                            screen.fadeOverlay, 
                            screen.companyLogo[0].getX(),
                            screen.companyLogo[0].getY(),
                            20);
                // With no background fill, overlays pile up on the previous frame: across ten
                // frames 0 to 9 copies are added, then the counter wraps at 10.
                screen.fadeCounter = advanceFade(screen.fadeCounter, 10); // frames fade out

                if( screen.fadeCounter == 0 ){
                    screen.state = screen.nextState;
                    
                    // Play music
                    MidiPlayer music = new MidiPlayer("/music/logo.mid");
                    music.setLoopCount(1);
                    music.play();
                    
                    // It was 22 after the logo hold; the final hold after the letters counts from
                    // 0 again.
                    screen.stateDelay = 0;
                }
            }
            else if( screen.state == 3 ){ //Game Logo Drop Down
                int   tempIntY = 0;
                
                // Background
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screen.canvas.getWidth(), screen.canvas.getHeight());

                //[game logo layer 0]
                screen.gameLogo[0].move(0, -screen.letterSpeed);
                // Each letter rises letterSpeed pixels a frame toward a resting y that centers it.
                // Once a move takes it more than letterSpeed above that, it snaps back and its
                // flag pins it. Example: height 320 and letter height 30 give rest 145; y runs
                // 310, 300 ... 140, then 130 < 135 snaps to 145.
                tempIntY = (screen.canvas.getHeight()-screen.gameLogo[0].getHeight())/2;
                if(screen.gameLogo[0].getY() < (tempIntY-screen.letterSpeed)){
                    screen.gameLogo[0].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2, tempIntY);
                    screen.letflag1 = true;
                }
                if(screen.letflag1)
                    screen.gameLogo[0].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2, tempIntY);
                screen.gameLogo[0].paint(graphics);


                //[game logo layer 1]
                if(screen.gameLogo[0].getY() < screen.letterStopY){
                    // Letter 1 moves only once letter 0 is above letterStopY. From the canvas
                    // height that takes four moves (height minus 40), so each letter starts on the
                    // fourth frame of the one before. If the resting y were not above letterStopY,
                    // no further letter would start.
                    screen.gameLogo[1].move(0, -screen.letterSpeed);
                    tempIntY = (screen.canvas.getHeight()-screen.gameLogo[1].getHeight())/2;
                    if(screen.gameLogo[1].getY() < (tempIntY-screen.letterSpeed)){
                        screen.gameLogo[1].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 15, tempIntY);
                        screen.letflag2 = true;
                    }
                    if(screen.letflag2)
                        screen.gameLogo[1].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 15, tempIntY);
                    screen.gameLogo[1].paint(graphics);
                }

                //[game logo layer 2]
                if(screen.gameLogo[1].getY() < screen.letterStopY){

                        // Letters 2 to 5 repeat the same pattern with their own x offset and flag.
                        screen.gameLogo[2].move(0, -screen.letterSpeed);
                        tempIntY = (screen.canvas.getHeight()-screen.gameLogo[2].getHeight())/2;
                        if(screen.gameLogo[2].getY() < (tempIntY -screen.letterSpeed)){
                                screen.gameLogo[2].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 28,tempIntY);
                                screen.letflag3 = true;
                        }
                        if(screen.letflag3)
                                screen.gameLogo[2].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 28,tempIntY);
                        screen.gameLogo[2].paint(graphics);
                }

                //[game logo layer 3]
                if(screen.gameLogo[2].getY() < screen.letterStopY){

                        screen.gameLogo[3].move(0, -screen.letterSpeed);
                        tempIntY = (screen.canvas.getHeight()-screen.gameLogo[3].getHeight())/2;
                        if(screen.gameLogo[3].getY() < (tempIntY-screen.letterSpeed)){
                                screen.gameLogo[3].setPosition((screen.canvas.getWidth()-screen.letterRowWidth)/2 + 47, tempIntY);
                                screen.letflag4 = true;
                        }
                        if(screen.letflag4)
                                screen.gameLogo[3].setPosition((screen.canvas.getWidth()-screen.letterRowWidth)/2 + 47, tempIntY);
                        screen.gameLogo[3].paint(graphics);
                }

                //[game logo layer 4]
                if(screen.gameLogo[3].getY() < screen.letterStopY){

                        screen.gameLogo[4].move(0, -screen.letterSpeed);
                        tempIntY = (screen.canvas.getHeight()-screen.gameLogo[4].getHeight())/2;
                        if(screen.gameLogo[4].getY() < (tempIntY-screen.letterSpeed)){
                                screen.gameLogo[4].setPosition((screen.canvas.getWidth()-screen.letterRowWidth)/2 + 58, tempIntY);
                                screen.letflag5 = true;
                        }
                        if(screen.letflag5)
                                screen.gameLogo[4].setPosition((screen.canvas.getWidth()-screen.letterRowWidth)/2 + 58, tempIntY);
                        screen.gameLogo[4].paint(graphics);
                }

                //[game logo layer 5]
                if(screen.gameLogo[4].getY() < screen.letterStopY){

                        screen.gameLogo[5].move(0, -screen.letterSpeed);
                        tempIntY = (screen.canvas.getHeight()-screen.gameLogo[5].getHeight())/2;
                        if(screen.gameLogo[5].getY() < (tempIntY-screen.letterSpeed)){
                                screen.gameLogo[5].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 73, tempIntY);
                                screen.letflag6 = true;
                        }
                        if(screen.letflag6)
                                screen.gameLogo[5].setPosition( (screen.canvas.getWidth()-screen.letterRowWidth)/2 + 73, tempIntY);
                        screen.gameLogo[5].paint(graphics);
                }

                // All six frames share the strip's height and so the same resting y, and earlier
                // letters start earlier at the same speed, so letflag6 means all six are in place.
                if(screen.letflag6)
                {
                        // Line below the letters
                        screen.gameLogo[6].setPosition(
                                screen.gameLogo[0].getX(), 
                                screen.gameLogo[0].getY() + screen.gameLogo[0].getHeight() + 2);
                        screen.gameLogo[6].paint(graphics);

                        // Sleep
                        if( screen.stateDelay > 20 )
                            screen.finished = true;
                        // The loop ends on the 22nd frame here, once stateDelay passes 20.
                        ++screen.stateDelay;
                }
            }
            
            // Each stage's frame is flushed here, then the loop sleeps frameDelay.
            screen.canvas.flushGraphics();
            
            try { Thread.sleep(screen.frameDelay); } catch (InterruptedException ex) {}
        }
    }
    
    /**
     * Increments count and wraps it to 0 on reaching max, so with max 8 the values run 1 to 7,
     * then 0; the result is narrowed to short for fadeCounter.
     */
    private static short advanceFade(int count, int max){
        if( ++count >= max )
            count = 0;
        
        return (short)count;
    }
}
