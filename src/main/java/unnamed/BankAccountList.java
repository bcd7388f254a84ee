package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The shop's bank accounts, in display order. */
class BankAccountList {

	/** One account; the default flag is 1 for the account printed by default. */
	static final class Account {
		private final String number;
		private final String bankName;
		private final String description;
		private final int defaultFlag;

		Account(String number, String bankName, String description, int defaultFlag) {
			this.number = number;
			this.bankName = bankName;
			this.description = description;
			this.defaultFlag = defaultFlag;
		}

		String getNumber() {
			return number;
		}

		String getBankName() {
			return bankName;
		}

		String getDescription() {
			return description;
		}

		int getDefaultFlag() {
			return defaultFlag;
		}
	}

	private final List<Account> accounts;

	BankAccountList(List<Account> accounts) {
		this.accounts = new ArrayList<>(accounts);
	}

	int getCount() {
		return accounts.size();
	}

	Account getAccount(int index) {
		return accounts.get(index);
	}
}
