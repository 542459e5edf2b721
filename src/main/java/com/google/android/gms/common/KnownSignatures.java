package com.google.android.gms.common;

final class KnownSignatures {

    static final ByteCodec[] knownSignatures = {

        new ByteSource(
                ByteCodec.decode(
                        ""
                )
        ) {
            @Override
            protected final byte[] loadBytes() {

                return ByteCodec.decode(
                        "");
            }
        },

        new ByteSource(
                ByteCodec.decode(
                        ""
                )
        ) {
            @Override
            protected final byte[] loadBytes() {

                return ByteCodec.decode(
                        "");
            }
        },

    };
}
