package PelroTia;

class RecDemodu
{
	// Fréquences de démodulation et largeur à 6 dB d'un filtre, divisées par F_ECH
	double FPlus;
	double FMoins;
	double DeltaF_6db;
}
