package com.prilelin.metadata.schemafactory;

public class SchemaFactoryException extends Exception {

    /**
     * Constructs a new <code>SchemaFactoryException</code> with a generic message.
     */
    public SchemaFactoryException() {
        // Used when no detail is given; the message assumes schema creation from an RDB mapping.
        super("Unknown exception while creating XML Schema from RDB mapping.");
    }

    /**
     * Constructs a new <code>SchemaFactoryException</code> with the given detail
     * message.
     *
     * @param message The detail message to be used.
     */
    public SchemaFactoryException(String message) {
        super(message);
    }
}
