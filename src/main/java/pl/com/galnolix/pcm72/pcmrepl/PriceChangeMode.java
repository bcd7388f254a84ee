package pl.com.galnolix.pcm72.pcmrepl;

/** Which stocks a price-change document takes: not below zero, only positive, or all as they are. */
enum PriceChangeMode {
	Nieujemne, TylkoDodatnie, Wszystkie
}
