/*
 * Base type for parsed road names. It holds the resulting name and a RoadType, and its chainable
 * setters return the object so subclasses can return the result of setName from constructName.
 */
package app.translate;

public class RoadName {
    public enum RoadType {
        ROAD,
        BRIDGE

        ;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static RoadType[] all(){
            return new RoadType[]{
                    ROAD,
                    BRIDGE
            };
        }
    }

    RoadType type;
    public String name;

    public RoadName setName(String name) {
        this.name = name;
        return this;
    }

    public RoadName setType(RoadType type) {
        this.type = type;
        return this;
    }
}
