// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route made of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The SDK class extends RouteLine; this one does not, so RouteLine getters such as getStarting and
 * getTerminal are absent.
 */
public class DrivingRouteLine {

    private final List<DrivingStep> steps;
    private final int distance;
    private final int duration;

    DrivingRouteLine(List<DrivingStep> steps, int distance, int duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {

        private final List<LatLng> wayPoints;
        private final int distance;
        private final int direction;
        private final String instructions;

        DrivingStep(List<LatLng> wayPoints, int distance, int direction, String instructions) {
            this.wayPoints = wayPoints;
            this.distance = distance;
            this.direction = direction;
            this.instructions = instructions;
        }

        /** The points the step passes, from its entrance to its exit. */
        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDistance() {
            return distance;
        }

        /** Degrees clockwise from north. */
        public int getDirection() {
            return direction;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
