package app.net.dns;

import androidx.appcompat.app.u_2;

import dnsimpl.DefaultAddressResolver;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

public interface AddressResolver {
    InetAddress[] getAddresses();

    abstract class AddressResolverProvider {
        private static volatile AddressResolver instance;
        private static final AtomicReference pending = new AtomicReference();

        public static AddressResolver getInstance() {
            if (instance == null) {
                synchronized(AddressResolverProvider.class) {
                    if (instance == null) {
                        instance = createDefault();
                    }
                }
            }

            return instance;
        }

        protected static AddressResolver createDefault() {
            u_2.a(pending.get());
            return new DefaultAddressResolver();
        }
    }
}
