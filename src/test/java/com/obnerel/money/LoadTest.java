package com.obnerel.money;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {
    @Test
    void smoke() {
        var alice = join("alice");
        run(alice, "/money");
        assertEquals("Balance: $100.00", told(alice));
    }
}
