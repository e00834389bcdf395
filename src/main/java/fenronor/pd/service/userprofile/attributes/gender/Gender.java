package fenronor.pd.service.userprofile.attributes.gender;

/** The user's gender as a profile property; propertyName is the property type's name. */
public enum Gender {
    UNDEFINED, MALE, FEMALE;

    public final String propertyName;

    Gender() {
        this.propertyName = name();
    }

    /** The gender whose property name matches, ignoring case; UNDEFINED when none does. */
    public static Gender fromName(String name) {
        for (Gender gender : values()) {
            if (gender.propertyName.equalsIgnoreCase(name)) {
                return gender;
            }
        }
        return UNDEFINED;
    }
}
