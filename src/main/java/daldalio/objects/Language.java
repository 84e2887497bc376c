/*
 * A language record with id, name, mnemonic, sound-link labels and a sound flag; identity rests on
 * the id alone.
 */
package daldalio.objects;

/**
 * A language of the publications, with the labels of its sound links.
 */
public class Language {

	/**
	 * Nullable; the only field equals and hashCode use.
	 */
	private Integer id;
	private String name;
	private String mnemonic;
	private String soundLabel;
	private String altSoundLabel;
	private boolean soundEnabled;

	public Language() {

	}

	/**
	 * Every field goes through its setter, so the setters are the single place values are stored.
	 */
	public Language(Integer id, String name, String mnemonic,
			String soundLabel, String altSoundLabel, boolean soundEnabled) {
		setId(id);
		setName(name);
		setMnemonic(mnemonic);
		setSoundLabel(soundLabel);
		setAltSoundLabel(altSoundLabel);
		setSoundEnabled(soundEnabled);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getSoundLabel() {
		return soundLabel;
	}

	public void setSoundLabel(String soundLabel) {
		this.soundLabel = soundLabel;
	}

	public String getAltSoundLabel() {
		return altSoundLabel;
	}

	public void setAltSoundLabel(String altSoundLabel) {
		this.altSoundLabel = altSoundLabel;
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	/**
	 * Two languages are equal when their ids are equal, both null included; names and labels are
	 * ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Language)) {
			return false;
		}
		Integer otherId = ((Language) other).getId();
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
