/*
 * JUnit 5 tests of Calculator for the example: one passes, one expects an exception, one fails and
 * one asserts nothing.
 */
package demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CalculatorTest {
    private final Calculator calculator = new Calculator();

    @Test
    void addsTwoNumbers() {
        assertEquals(5, calculator.add(2, 3));
    }

    @Test
    void rejectsDivisionByZero() {
        assertThrows(IllegalArgumentException.class, () -> calculator.divide(1, 0));
    }

    @Test
    void dividesWrongly() {
        int quotient = calculator.divide(7, 2);
        // divide(7, 2) returns 3, so this assertion fails.
        assertEquals(4, quotient);
    }

    @Test
    void onlyRuns() {
        // No assertion call, so its assertion score is 0.
        calculator.add(1, 1);
    }
}
