/*
 * Turns elapsed frame time into a velocity along one of eight fixed directions. advance adds each
 * frame's time to elapsed, ramps the velocity linearly from zero and clamps it at the direction's
 * signed speed, with diagonals scaled by √2. For a positive speed, consumeInterval fires once
 * scale*elapsed reaches 1000*speed, which is where a straight ramp saturates, and then restarts
 * elapsed. reset clears elapsed and both velocities. The direction type and speed are read from
 * the stream once, in the constructor.
 */
package unnamed;

import java.io.DataInputStream;

public final class Motion extends TimerBase {
    /**
     * Direction code: 0 is -y, 1 is +y, 2 is -x, 3 is +x, 4 is -x-y, 5 is +x-y, 6 is -x+y and 7 is
     * +x+y; any other code gives zero deltas.
     */
    private byte motionType;
    private int speed;
    /**
     * Milliseconds summed by advance since the last reset or consumed interval.
     */
    private long elapsed;
    public float velocityX;
    public float velocityY;

    public Motion(DataInputStream stream) {
        try {
            this.motionType = stream.readByte();
            this.speed = stream.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        this.elapsed = 0L;
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
    }

    public final void advance(int scale, long delta) {
        this.elapsed += delta;
        float dx;
        float dy;
        if (!this.isDiagonal()) {
            // Each delta is ±speed, so this is ±scale*elapsed/1000 before the long division
            // truncates. Scale 100 and 500 ms give 50. Diagonals are reduced by √2, as the cap is.
            dx = (float) (this.getHorizontalDelta() * scale * this.elapsed / (1000 * this.speed));
            dy = (float) (this.getVerticalDelta() * scale * this.elapsed / (1000 * this.speed));
        } else {
            dx = (float) (this.getHorizontalDelta() * scale * this.elapsed / (1000 * this.speed) / Math.sqrt(2.0D));
            dy = (float) (this.getVerticalDelta() * scale * this.elapsed / (1000 * this.speed) / Math.sqrt(2.0D));
        }

        // The cap is the signed speed itself, and with speed 10 a diagonal cap is (int)(10/√2) =
        // 7. An axis with no movement has a cap of 0, and since |0| >= 0 its velocity is forced to
        // 0.
        int maxX = this.getHorizontalDelta();
        int maxY = this.getVerticalDelta();
        if (this.isDiagonal()) {
            maxX = (int) (maxX / Math.sqrt(2.0D));
            maxY = (int) (maxY / Math.sqrt(2.0D));
        }

        if (Math.abs(dx) >= Math.abs(maxX)) {
            this.velocityX = maxX;
        } else {
            this.velocityX = dx;
        }

        if (Math.abs(dy) >= Math.abs(maxY)) {
            this.velocityY = maxY;
        } else {
            this.velocityY = dy;
        }

    }

    public final boolean consumeInterval(int scale) {
        // With speed 10 and scale 100 this becomes true once elapsed reaches 100 ms. The velocity
        // fields are left as they are, so the next advance starts a new ramp from zero.
        if (scale * this.elapsed >= 1000 * this.speed) {
            this.elapsed = 0L;
            return true;
        } else {
            return false;
        }
    }

    private boolean isDiagonal() {
        return this.motionType >= 4;
    }

    private int getHorizontalDelta() {
        int amount = 0;
        switch (this.motionType) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                amount = -this.speed;
                break;
            case 3:
                amount = this.speed;
                break;
            case 4:
                amount = -this.speed;
                break;
            case 5:
                amount = this.speed;
                break;
            case 6:
                amount = -this.speed;
                break;
            case 7:
                amount = this.speed;
        }

        return amount;
    }

    private int getVerticalDelta() {
        int amount = 0;
        switch (this.motionType) {
            case 0:
                amount = -this.speed;
                break;
            case 1:
                amount = this.speed;
                break;
            case 4:
                amount = -this.speed;
                break;
            case 5:
                amount = -this.speed;
                break;
            case 6:
                amount = this.speed;
                break;
            case 7:
                amount = this.speed;
                break;
            default:
                break;
        }

        return amount;
    }
}
