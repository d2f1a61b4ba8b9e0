#!/bin/sh
# Placeholder installer served by the update server stand-in: it installs nothing.
echo "Boole 3.2.0 installer (stand-in): nothing to install."
