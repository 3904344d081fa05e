<name>${name}</name>
