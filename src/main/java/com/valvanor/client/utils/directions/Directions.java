package com.valvanor.client.utils.directions;

import java.util.List;

/**
 * A directions answer: its routes, each made of legs.
 */
public class Directions {

    private String status;
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {
        private List<Leg> legs;

        public List<Leg> getLegs() {
            return legs;
        }
    }

    public static class Leg {
        private TextValue duration;
        private TextValue distance;

        /**
         * @return the leg's travel time as text, "12 mins"
         */
        public String getLegDuration() {
            return duration.text;
        }
    }

    static class TextValue {
        String text;
        long value;
    }
}
