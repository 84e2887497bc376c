<?xml version="1.0" encoding="UTF-8"?>
<!--
	The sounds of a term (<sounds><sound url="..." label="..."/></sounds>) as the
	list that the result page shows in place. With exactly one sound the list is
	wrapped as "single::list::url", and audio/Search plays the url at once.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/sounds">
		<xsl:if test="count(sound) = 1">single::</xsl:if>
		<span class="sounds">
			<xsl:for-each select="sound">
				<a href="?audioFile={@url}"><xsl:value-of select="@label"/></a>
				<xsl:text> </xsl:text>
			</xsl:for-each>
		</span>
		<xsl:if test="count(sound) = 1">::<xsl:value-of select="sound/@url"/></xsl:if>
	</xsl:template>
</xsl:stylesheet>
