package unnamed;

/** The loyalty options (vouchers, coupons) a document refers to: one option, the options and the extra options. */
public interface RecordRefs {

    Option getOption();

    void setOption(Option option);

    Option[] getOptions();

    void setOptions(Option[] options);

    Option[] getExtraOptions();

    void setExtraOptions(Option[] options);
}
