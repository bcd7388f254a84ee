package unnamed;

/** What a prepaid device session sells. */
public enum SessionType {
    st_Prepaid,
    st_Bill
}
