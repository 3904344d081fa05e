<scpd>test</scpd>
