package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import store.commands.StoreCommand;

public class PushCommandTest {

    /** Handlers compare the incoming "command_name" with these names, so each must find its command. */
    @Test
    public void eachCommandNameLooksUpItsCommand() {
        // valueOf throws IllegalArgumentException for an unknown name, so any command whose text
        // differs from its constant name fails here.
        for (PushCommand command : PushCommand.values()) {
            assertSame(command, PushCommand.valueOf(command.getCommandName()));
        }
        for (StoreCommand command : StoreCommand.values()) {
            assertSame(command, StoreCommand.valueOf(command.getCommand()));
        }
        // Pins the literal texts, which a rename of the constant would change.
        assertEquals("velvaVex", PushCommand.velvaVex.getCommandName());
        assertEquals("installApplication", StoreCommand.installApplication.getCommand());
    }
}
