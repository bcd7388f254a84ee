package pl.com.galnolix.pcpos7.application.main;

import java.awt.EventQueue;

/**
 * Starts the program: {@code Main [--gastro|--flagged|--arg] <pcpos7.conf>}. Without an option
 * the shop edition runs; --gastro the gastronomy edition, --flagged the shop edition locked to one
 * running copy, --arg the edition named in the configuration. The starter runs on the event thread.
 */
public class Main {

	public static void main(final String[] args) {
		final boolean option = args.length > 0 && args[0].startsWith("--");
		final String[] rest = option ? java.util.Arrays.copyOfRange(args, 1, args.length) : args;
		if (rest.length != 1) {
			System.err.println("Użycie: Main [--gastro|--flagged|--arg] <pcpos7.conf>");
			System.exit(2);
		}
		final Runnable starter;
		switch (option ? args[0] : "") {
		case "":
			starter = new Pcpos7Starter(rest);
			break;
		case "--gastro":
			starter = new GastronomStarter(rest);
			break;
		case "--flagged":
			starter = new Pcpos7FlaggedStarter(rest);
			break;
		case "--arg":
			starter = new Pcpos7ArgStarter(rest);
			break;
		default:
			System.err.println("Nieznana opcja " + args[0]);
			System.exit(2);
			return;
		}
		EventQueue.invokeLater(starter);
	}
}
