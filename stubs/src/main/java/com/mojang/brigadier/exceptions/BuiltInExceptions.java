// Stand-in for Brigadier's BuiltInExceptions: the error kinds raised by the reader, the dispatcher and the argument types.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BuiltInExceptions {
    private static final Map<String, CommandExceptionType> TYPES = new ConcurrentHashMap<>();

    private static SimpleCommandExceptionType simple(String text) {
        return (SimpleCommandExceptionType) TYPES.computeIfAbsent(text,
                key -> new SimpleCommandExceptionType(new LiteralMessage(text)));
    }

    private static DynamicCommandExceptionType dynamic(String before, String after) {
        return (DynamicCommandExceptionType) TYPES.computeIfAbsent(before + "%s" + after,
                key -> new DynamicCommandExceptionType(value -> new LiteralMessage(before + value + after)));
    }

    private static Dynamic2CommandExceptionType bound(String what) {
        return (Dynamic2CommandExceptionType) TYPES.computeIfAbsent(what, key -> new Dynamic2CommandExceptionType(
                (found, limit) -> new LiteralMessage("Integer must not be " + what + " " + limit + ", found " + found)));
    }

    public Dynamic2CommandExceptionType integerTooLow() {
        return bound("less than");
    }

    public Dynamic2CommandExceptionType integerTooHigh() {
        return bound("more than");
    }

    public DynamicCommandExceptionType literalIncorrect() {
        return dynamic("Expected literal ", "");
    }

    public SimpleCommandExceptionType readerExpectedStartOfQuote() {
        return simple("Expected quote to start a string");
    }

    public SimpleCommandExceptionType readerExpectedEndOfQuote() {
        return simple("Unclosed quoted string");
    }

    public DynamicCommandExceptionType readerInvalidEscape() {
        return dynamic("Invalid escape sequence '", "' in quoted string");
    }

    public SimpleCommandExceptionType readerExpectedInt() {
        return simple("Expected integer");
    }

    public DynamicCommandExceptionType readerInvalidInt() {
        return dynamic("Invalid integer '", "'");
    }

    public DynamicCommandExceptionType readerExpectedSymbol() {
        return dynamic("Expected '", "'");
    }

    /**
     * Brigadier's own message for this error is "Unknown command", so checks on the text see
     * different wording in this stub.
     */
    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return simple("Unknown or incomplete command, see below for error");
    }

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return simple("Incorrect argument for command");
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return simple("Expected whitespace to end one argument, but found trailing data");
    }
}
