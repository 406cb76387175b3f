/*
 * Holds three launch parameters (velocity, angle in degrees and g), their limits, and three
 * results (total time, distance and height). compute fills the results from closed-form formulas
 * once per reset, and only when all parameters are positive. computeTrajectoryPoints samples the
 * path across the stored distance, so it needs an earlier successful compute. reset zeroes the
 * parameters and the flag but leaves the results.
 */
package projectile;

public class ProjectileModel {

    private double[] minValues;

    private String[] parameterNames;
    private String[] resultNames;

    private double[] parameterValues;
    private double[] resultValues;

    private double[] maxValues;

    private boolean computed;

    public ProjectileModel() {
        parameterNames = new String[]{"Velocity", "Angle", "g"};
        parameterValues = new double[]{0.0, 45.0, 9.81};
        // Limits are index-aligned with the parameters and read per index by the editor. g's
        // minimum of 1 rejects zero, while velocity may be 0, which blocks computing.
        maxValues = new double[]{2000.0, 90.0, 100.0};
        minValues = new double[]{0.0, 0.0, 1.0};
        resultNames = new String[]{"Total Time", "Distance", "Height"};
        resultValues = new double[]{0.0, 0.0, 0.0};
        computed = false;
    }

    private boolean computeResults() {
        // Any zero parameter, such as velocity after Clear, makes this return false and leaves the
        // results unchanged.
        if ((parameterValues[0] > 0) && (parameterValues[1] > 0) && (parameterValues[2] > 0)) {
            // Example: v 20, angle 45 and g 9.81 give vx = vy ≈ 14.142, time ≈ 2.883, distance ≈
            // 40.77 and height ≈ 10.19.
            double vx = parameterValues[0] * cosDeg(parameterValues[1]);
            double vy = parameterValues[0] * sinDeg(parameterValues[1]);
            double g = parameterValues[2];

            resultValues[0] = computeTotalTime(vy, g);
            resultValues[1] = computeDistance(vx, resultValues[0]);
            resultValues[2] = computeHeight(vy, g);

            return true;
        }
        return false;
    }

    // x = v*cos(theta) * t
    private double computeDistance(double vx, double totalTime) {
        return vx * totalTime;
    }

    //vy*vy = 2*g*h (vy at max height is zero
    private double computeHeight(double vy, double g) {
        return 0.5 * vy * vy / g;
    }

    // vy = vsin(theta) = g(t/2) (at max height vy = 0)
    private double computeTotalTime(double vy, double g) {
        return 2 * vy / g;
    }

    // y = x*tan(theta) - 1/2 * gx^2(1+tan(theta)tan(theta))/(v*v)
    private double trajectoryY(double x) {
        double v = getParameterValue(0);
        double theta = getParameterValue(1);
        double g = getParameterValue(2);

        // Equivalent to x tanθ − g x² / (2 v² cos²θ), since 1 + tan² = 1/cos². With the example
        // above, x ≈ 20.39 gives y ≈ 10.19, the computed height.
        return (x * tanDeg(theta) - g * x * x * (tanDeg(theta) * tanDeg(theta) + 1) / (2 * v * v));
    }

    public void compute() {
        // Once computed, later calls do nothing, even if parameters change; only reset clears the
        // flag.
        if (!computed) {
            computed = computeResults();
        }
    }

    public void reset() {
        // resultValues are not cleared here; they remain until the next successful compute
        // overwrites them.
        computed = false;
        for (int i = 0; i < parameterValues.length; i++) {
            parameterValues[i] = 0;
        }
    }

    public double cosDeg(double x) {
        double rads = Math.toRadians(x);
        return Math.cos(rads);
    }

    public double getMinValue(int i) {
        return minValues[i];
    }

    public double getResultValue(int i) {
        return resultValues[i];
    }

    public double getParameterValue(int i) {
        return parameterValues[i];
    }

    public String getParameterName(int i) {
        return parameterNames[i];
    }

    public double getMaxValue(int i) {
        return maxValues[i];
    }

    public String getResultName(int i) {
        return resultNames[i];
    }

    public double[][] computeTrajectoryPoints(int count) {
        double[][] result = new double[count][2];

        double distance = resultValues[1];

        // Points start at x = 0 and stop one step short of the range: with count 20 the last x is
        // 19/20 of the distance.
        double deltaD = distance / count;

        for (int i = 0; i < count; i++) {
            result[i][0] = i * deltaD;
            result[i][1] = trajectoryY(result[i][0]);
        }
        return result;
    }

    public void setParameterValue(int i, double d) {
        parameterValues[i] = d;
    }

    public double sinDeg(double x) {
        double rads = Math.toRadians(x);
        return Math.sin(rads);
    }

    public boolean isComputed() {
        return computed;
    }


    public double tanDeg(double x) {
        // Tangent is taken as sine over cosine of the same degree value.
        return sinDeg(x) / cosDeg(x);
    }

}
