// Stand-in for Brigadier's BuiltInExceptions: the errors the reader, the argument types and the dispatcher raise.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = expected("Unknown command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = expected("Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            expected("Expected whitespace to end one argument, but found trailing data");
    /**
     * Integer, float and double checks share this one instance and its "Number" wording, where
     * Brigadier keeps a separate type and "Integer", "Float" or "Double" message for each. So
     * getType() cannot tell which number kind failed, and there are no long variants.
     */
    private static final Dynamic2CommandExceptionType TOO_LOW =
            new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage("Number must not be less than " + min + ", found " + found));
    private static final Dynamic2CommandExceptionType TOO_HIGH =
            new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage("Number must not be more than " + max + ", found " + found));
    private static final DynamicCommandExceptionType LITERAL_INCORRECT =
            new DynamicCommandExceptionType(expected -> new LiteralMessage("Expected literal " + expected));

    /** An error kind with a fixed message (used by the stand-in's reader). */
    public static SimpleCommandExceptionType expected(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message));
    }

    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return UNKNOWN_COMMAND;
    }

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return UNKNOWN_ARGUMENT;
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return EXPECTED_SEPARATOR;
    }

    public Dynamic2CommandExceptionType integerTooLow() {
        return TOO_LOW;
    }

    public Dynamic2CommandExceptionType integerTooHigh() {
        return TOO_HIGH;
    }

    public Dynamic2CommandExceptionType floatTooLow() {
        return TOO_LOW;
    }

    public Dynamic2CommandExceptionType floatTooHigh() {
        return TOO_HIGH;
    }

    public Dynamic2CommandExceptionType doubleTooLow() {
        return TOO_LOW;
    }

    public Dynamic2CommandExceptionType doubleTooHigh() {
        return TOO_HIGH;
    }

    public DynamicCommandExceptionType literalIncorrect() {
        return LITERAL_INCORRECT;
    }
}
