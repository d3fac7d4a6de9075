package store.commands;

/**
 * App-store and content-store commands from the server; the command is the text that travels in
 * "command_name".
 */
public enum StoreCommand {
    installApplication,
    deleteApplication,
    reinstallApplication,
    uploadAppCatalog,
    saveContent,
    deleteContent;

    /**
     * The constant's name is the command text, so renaming a constant changes which "command_name"
     * it matches.
     */
    public String getCommand() {
        return name();
    }
}
