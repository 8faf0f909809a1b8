// Stand-in for the Baidu navigation SDK's BNLocationData (a navigation engine, not rebuilt here):
// a position fix the app feeds to the engine.
package com.baidu.navisdk.adapter.struct;

public final class BNLocationData {
    public final double latitude;
    public final double longitude;
    /** Metres per second. */
    public final float speed;
    /** Bearing in degrees. */
    public final float direction;

    private BNLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        speed = b.speed;
        direction = b.direction;
    }

    /** The stand-in guides by position, speed and bearing, so accuracy, altitude and time are not kept. */
    public static final class Builder {
        private double latitude;
        private double longitude;
        private float speed;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder altitude(int altitude) {
            return this;
        }

        public Builder time(long time) {
            return this;
        }

        public BNLocationData build() {
            return new BNLocationData(this);
        }
    }
}
