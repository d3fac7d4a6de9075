package pdf417;

/**
 * The compaction the encoder uses. AUTO switches among the other three as the message goes.
 */
public enum Compaction {

    /**
     * Choose the compaction per part of the message.
     */
    AUTO,

    /**
     * Encode in text mode.
     */
    TEXT,

    /**
     * Encode in byte.
     */
    BYTE,

    /**
     * Encode in numeric mode.
     */
    NUMERIC

}
