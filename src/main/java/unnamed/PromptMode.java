package unnamed;

/** Whether the packaging turnover is added to an invoice after asking (ASK) or always (AUTO). */
public enum PromptMode {
	ASK, AUTO
}
