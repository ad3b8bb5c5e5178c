// Stand-in for the platform's stream identifiers: names each object written to one stream, so
// later occurrences are written as back-references to that name.
package au.com.ordermate.serialization;

public interface IdentifierGenerator {

    /** The identifier of an object met for the first time in the stream; equal identifiers are one object. */
    String identify(Object obj);
}
