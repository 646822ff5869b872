// Stand-in for the Places SDK's AddressComponent: one part of an address and its Places types (route, locality, ...).
package com.google.android.libraries.places.api.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AddressComponent {
    private final String name;
    private final List<String> types;

    private AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = Collections.unmodifiableList(types);
    }

    public static AddressComponent newInstance(String name, String... types) { return new AddressComponent(name, Arrays.asList(types)); }

    public String getName() { return name; }

    public List<String> getTypes() { return types; }
}
