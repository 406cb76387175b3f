/*
 * Checks the model through its index-based setters and getters. compute fills the results only
 * when the inputs allow it, and then keeps them until reset. The path samples run from the launch
 * point to the apex. JUnit makes a new instance for each test, so each test starts from a fresh
 * model.
 */
package projectile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProjectileModelTest {

    private ProjectileModel model = new ProjectileModel();

    @Test
    public void noResultUntilAllThreeInputsAreAboveZero() {
        model.compute();
        assertFalse(model.isComputed());

        model.setParameterValue(0, 20);
        // A zero input keeps compute from producing a result.
        model.setParameterValue(1, 0);
        model.compute();
        assertFalse(model.isComputed());

        model.setParameterValue(1, 45);
        model.compute();
        assertTrue(model.isComputed());
        // Velocity 20 at 45 degrees with g 9.81 gives a time of 2·20·sin45/9.81 ≈ 2.883, a
        // distance of 20²/9.81 ≈ 40.775 and a height of 20²·0.5/(2·9.81) ≈ 10.194.
        assertEquals(2.883, model.getResultValue(0), 0.001);
        assertEquals(40.775, model.getResultValue(1), 0.001);
        assertEquals(10.194, model.getResultValue(2), 0.001);
    }

    @Test
    public void computesOnceUntilReset() {
        model.setParameterValue(0, 20);
        model.compute();
        model.setParameterValue(0, 40);
        // The distance is still the one for velocity 20, so a second compute changes nothing once
        // a result exists.
        model.compute();
        assertEquals(40.775, model.getResultValue(1), 0.001);

        model.reset();
        assertFalse(model.isComputed());
        assertEquals(0, model.getParameterValue(0), 0);
        assertEquals(0, model.getParameterValue(2), 0);
    }

    @Test
    public void pathRunsFromTheOriginToTheApexAtHalfTheDistance() {
        model.setParameterValue(0, 20);
        model.compute();
        double[][] points = model.computeTrajectoryPoints(20);

        assertEquals(20, points.length);
        assertEquals(0, points[0][0], 0);
        assertEquals(0, points[0][1], 1e-9);
        assertEquals(model.getResultValue(1) / 2, points[10][0], 1e-9);
        assertEquals(model.getResultValue(2), points[10][1], 1e-9);
        // Sample i lies at i/20 of the distance, so index 10 is the apex and the landing point is
        // not among the samples.
        assertEquals(model.getResultValue(1) * 19 / 20, points[19][0], 1e-9);
    }
}
